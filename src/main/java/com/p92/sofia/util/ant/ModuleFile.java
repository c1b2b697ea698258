package com.p92.sofia.util.ant;

/**
 * A file of a module, as listed in the module's build descriptor.
 * A chopped file is shared by several modules: each module owns only the lines between its
 * "Start of module entries. Id: &lt;id&gt;" and "End of module entries. Id: &lt;id&gt;" marker lines.
 * Publishing keeps only the module's own part, and installing leaves the merge to the user.
 */
public class ModuleFile {
	private String name;
	private boolean chopped;

	/**
	 * Constructor.
	 * @param name Path of the file, relative to the project base directory.
	 * @param chopped Whether the file is chopped.
	 */
	public ModuleFile(String name, boolean chopped) {
		this.name = name;
		this.chopped = chopped;
	}

	/**
	 * Getter for property name.
	 * @return Path of the file, relative to the project base directory.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Getter for property chopped.
	 * @return Whether the file is chopped.
	 */
	public boolean isChopped() {
		return chopped;
	}
}
