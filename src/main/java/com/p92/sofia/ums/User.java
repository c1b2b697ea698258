package com.p92.sofia.ums;

import com.p92.sofia.ams.Actor;

import java.util.Set;

/**
 * <p>A user with personal data, roles and persistence operations.
 * Implements the {@link com.p92.sofia.ams.Actor ams.Actor} interface.</p>
 *
 */
public interface User extends Actor {

    /**
     * <p>Query the user's id.
     * @return id of the user.
     */
    public String getId();
    
    /**
     * <p>Get user's password.
     * @return String.
     */
    public String getPassword();
    
    /**
     * <p>Set user's password.
     * @param password String.
     */
    public void setPassword(String password);
    
    /**
     * <p>Verify the given password with the stored password.</p>
     * @param password String to be verified.
     * @return boolean The result of the verification.
     */
     public boolean verifyPassword(String password);
     
     /**
      * <p>Get the user's first name.</p>
      * @return String with the user's first name.
      */
      public String getFirstName();
      
      /**
       * <p>Set the user's first name.</p>.
       * @param firstname String with the user's first name.
       */
      public void setFirstName(String firstname);
      
      /**
       * <p>Get the user's last name.</p>
       * @return String with the user's last name.
       */
      public String getLastName();
      
      /**
       * <p>Set the user's last name.</p>.
       * @param lastname String with the user's last name.
       */
      public void setLastName(String lastname);

    /**
      * <p>Get the user's email address.</p>
      * @return String with the user's email address.
      */
      public String getEmailAddress();
      
      /**
       * <p>Set the user's email address.</p>.
       * @param email String with the user's email address.
       */
      public void setEmailAddress(String email);

     /**
     * <p>Determine whether the user has a specific role</p>
     * @param role a Role object
     * @return true if the user has the particular Role; false otherwise
     */
    public boolean has(Role role);
    
    /**
     * <p>Get the roles of this user.
     * @return roles a Set of Role
     */
    public Set getRoles(); 
    
   /**
     * <p>Give the user a Role</p>
     * @param role a Role object
     */
    public void giveRole(Role role);
    
   /**
     * <p>Revoke a Role from the user</p>
     * @param role a Role object
     */
    public void revokeRole(Role role);

	/**
	 * <p>Save the user data.</p>
	 */
	public void save() throws UMSException;

	/**
	 * <p>Delete the current user.</p>
	 */
	public void delete() throws UMSException;

}
