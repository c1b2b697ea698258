-- Data the program needs to start. Loaded after schema.sql.

-- AMS actions: labels as "<language>=<text>" lines, transaction = key under defaultAMS.transactions
INSERT INTO am_action (name, labels, transaction) VALUES ('user.create', 'en=Create user', 'CreateUser');
INSERT INTO am_action (name, labels, transaction) VALUES ('user.update', 'en=Update user', 'UpdateUser');
INSERT INTO am_action (name, labels, transaction) VALUES ('user.delete', 'en=Delete user', 'DeleteUser');
INSERT INTO am_action (name, labels, transaction) VALUES ('user.view', 'en=View users', 'Dummy');
INSERT INTO am_action (name, labels, transaction) VALUES ('role.create', 'en=Create role', 'CreateRole');
INSERT INTO am_action (name, labels, transaction) VALUES ('role.update', 'en=Update role', 'UpdateRole');
INSERT INTO am_action (name, labels, transaction) VALUES ('role.delete', 'en=Delete role', 'DeleteRole');
INSERT INTO am_action (name, labels, transaction) VALUES ('role.view', 'en=View roles', 'Dummy');
INSERT INTO am_action (name, labels, transaction) VALUES ('Category.createCategory', 'en=Create category', 'CreateCategory');
INSERT INTO am_action (name, labels, transaction) VALUES ('Category.updateCategory', 'en=Rename category', 'UpdateCategory');
INSERT INTO am_action (name, labels, transaction) VALUES ('Category.deleteCategory', 'en=Delete category', 'DeleteCategory');
INSERT INTO am_action (name, labels, transaction) VALUES ('Category.moveUpCategory', 'en=Move category up', 'MoveUpCategory');
INSERT INTO am_action (name, labels, transaction) VALUES ('Category.moveDownCategory', 'en=Move category down', 'MoveDownCategory');
INSERT INTO am_action (name, labels, transaction) VALUES ('NMX.CreateNavigationRoot', 'en=Create navigation root', 'CreateNavigationRoot');
INSERT INTO am_action (name, labels, transaction) VALUES ('NMX.CreateNavigationChild', 'en=Insert navigation node', 'InsertNavigation');
INSERT INTO am_action (name, labels, transaction) VALUES ('NMX.UpdateNavigation', 'en=Rename navigation node', 'UpdateNavigation');
INSERT INTO am_action (name, labels, transaction) VALUES ('NMX.DeleteNavigation', 'en=Delete navigation node', 'DeleteNavigation');
INSERT INTO am_action (name, labels, transaction) VALUES ('NMX.MoveUpNavigation', 'en=Move navigation node up', 'MoveUpNavigation');
INSERT INTO am_action (name, labels, transaction) VALUES ('NMX.MoveDownNavigation', 'en=Move navigation node down', 'MoveDownNavigation');
INSERT INTO am_action (name, labels, transaction) VALUES ('NMX.UpdateAccess', 'en=Update node access', 'UpdateAccess');
INSERT INTO am_action (name, labels, transaction) VALUES ('NMX.ViewNavigation', 'en=View navigation node', 'Dummy');
INSERT INTO am_action (name, labels, transaction) VALUES ('NMX.UpdatePublication', 'en=Update publication', 'UpdatePublication');
INSERT INTO am_action (name, labels, transaction) VALUES ('NMX.UpdatePageStructure', 'en=Update page structure', 'UpdateStructure');
INSERT INTO am_action (name, labels, transaction) VALUES ('NMX.Dummy', 'en=No operation', 'Dummy');
INSERT INTO am_action (name, labels, transaction) VALUES ('ExampleModul.show', 'en=Show the example module', 'ExampleModul');

-- LMS labels asked for by id (country '' = language-only locale)
INSERT INTO lm_label (id, language, country, label) VALUES ('NavigationDescPortlet', 'en', '', 'portlet area');
INSERT INTO lm_label (id, language, country, label) VALUES ('NavigationAttrName', 'en', '', 'Navigation node');
INSERT INTO lm_label (id, language, country, label) VALUES ('NavigationAttrLayoutName', 'en', '', 'Layout');
INSERT INTO lm_label (id, language, country, label) VALUES ('NavigationAttrPortletNum', 'en', '', 'Number of portlets');
INSERT INTO lm_label (id, language, country, label) VALUES ('NavigationAttrPortletName', 'en', '', 'Portlet');
INSERT INTO lm_label (id, language, country, label) VALUES ('NavigationAttrObjType', 'en', '', 'Object type');
INSERT INTO lm_label (id, language, country, label) VALUES ('NavigationAttrObjNumber', 'en', '', 'Number of objects');
INSERT INTO lm_label (id, language, country, label) VALUES ('NavigationAttrAutoPublic', 'en', '', 'automatic');

-- LMS labels of the baseNMX layouts and portlets (sofia.properties)
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.layout.onecolumn', 'en', '', 'One column');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.layout.onecolumn.description', 'en', '', 'One portlet area');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.layout.twocolumn', 'en', '', 'Two columns');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.layout.twocolumn.description', 'en', '', 'Two portlet areas side by side');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.portlet.categoryList', 'en', '', 'Category list');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.portlet.categoryList.description', 'en', '', 'Lists the published categories');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.portlet.login', 'en', '', 'Login');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.portlet.login.description', 'en', '', 'Login form');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.portlet.denied', 'en', '', 'Access denied');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.portlet.denied.description', 'en', '', 'Access denied message');

-- LMS labels of the user and role editors' errors (ums/CreateUser, ums/CreateRole)
INSERT INTO lm_label (id, language, country, label) VALUES ('SF_LABEL_INVALID_USER_ID', 'en', '', 'The user id must have at least 4 characters.');
INSERT INTO lm_label (id, language, country, label) VALUES ('SF_LABEL_INVALID_USER_PASSWORD', 'en', '', 'Please enter a password.');
INSERT INTO lm_label (id, language, country, label) VALUES ('SF_LABEL_USER_ID_IS_USED', 'en', '', 'This user id is already in use.');
INSERT INTO lm_label (id, language, country, label) VALUES ('SF_LABEL_INVALID_ROLE_ID', 'en', '', 'Please enter a role id.');
INSERT INTO lm_label (id, language, country, label) VALUES ('SF_LABEL_ROLE_ID_IS_USED', 'en', '', 'This role id is already in use.');

-- LMS labels of the omsAMS actions (omsAMS.action.<name>.label)
INSERT INTO lm_label (id, language, country, label) VALUES ('user.create', 'en', '', 'Create user');
INSERT INTO lm_label (id, language, country, label) VALUES ('user.update', 'en', '', 'Update user');
INSERT INTO lm_label (id, language, country, label) VALUES ('user.delete', 'en', '', 'Delete user');
INSERT INTO lm_label (id, language, country, label) VALUES ('user.view', 'en', '', 'View users');
INSERT INTO lm_label (id, language, country, label) VALUES ('role.create', 'en', '', 'Create role');
INSERT INTO lm_label (id, language, country, label) VALUES ('role.update', 'en', '', 'Update role');
INSERT INTO lm_label (id, language, country, label) VALUES ('role.delete', 'en', '', 'Delete role');
INSERT INTO lm_label (id, language, country, label) VALUES ('role.view', 'en', '', 'View roles');
INSERT INTO lm_label (id, language, country, label) VALUES ('Category.createCategory', 'en', '', 'Create category');
INSERT INTO lm_label (id, language, country, label) VALUES ('Category.updateCategory', 'en', '', 'Rename category');
INSERT INTO lm_label (id, language, country, label) VALUES ('Category.deleteCategory', 'en', '', 'Delete category');
INSERT INTO lm_label (id, language, country, label) VALUES ('Category.moveUpCategory', 'en', '', 'Move category up');
INSERT INTO lm_label (id, language, country, label) VALUES ('Category.moveDownCategory', 'en', '', 'Move category down');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.CreateNavigationRoot', 'en', '', 'Create navigation root');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.CreateNavigationChild', 'en', '', 'Insert navigation node');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.UpdateNavigation', 'en', '', 'Rename navigation node');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.DeleteNavigation', 'en', '', 'Delete navigation node');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.MoveUpNavigation', 'en', '', 'Move navigation node up');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.MoveDownNavigation', 'en', '', 'Move navigation node down');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.UpdateAccess', 'en', '', 'Update node access');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.ViewNavigation', 'en', '', 'View navigation node');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.UpdatePublication', 'en', '', 'Update publication');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.UpdatePageStructure', 'en', '', 'Update page structure');
INSERT INTO lm_label (id, language, country, label) VALUES ('NMX.Dummy', 'en', '', 'No operation');

-- Administrator user with role sofia.admin.roleid
INSERT INTO um_role (id, labels) VALUES ('admin', 'en=Administrator');
INSERT INTO um_user (id, password, first_name, last_name, email_address) VALUES ('admin', 'admin', 'Site', 'Administrator', 'admin@localhost');
INSERT INTO um_user_role (user, role) VALUES ('admin', 'admin');

-- OM classes NavigationNode and Category, made as MTOMS makes them
-- Rows of om_class, om_attribute_category and om_attribute as OMClass.save,
-- OMAttributeCategory.save and OMAttribute.save write them; the value tables as the SQL builder's
-- templates (WEB-INF/conf/xsl/*-mysql.xsl) emit them. The objects are NavigationNode.root, the
-- virtual parent of the navigation roots (NMXImpl.init), and NavigationNode.1, the first navigation
-- root and the portal's default page (portal.nid.default = 1), so the counter OMClass.NavigationNode
-- of id_generator starts at 2.

-- NavigationNode (nmx/impl/NMXImpl, NavigationNodeImpl)
INSERT INTO om_class (name, labels) VALUES ('NavigationNode', 'en=Navigation node');
INSERT INTO om_attribute_category (name, om_class, labels, is_default, orderx) VALUES ('main', 'NavigationNode', 'en=Navigation node', 'y', 0);
INSERT INTO om_attribute (name, om_attribute_category, om_class, om_attribute_type, parameters, labels, is_multilingual, is_required, is_editable, orderx) VALUES ('label', 'main', 'NavigationNode', 'shorttext', '', 'en=Label', 'y', 'y', 'y', 1);
INSERT INTO om_attribute (name, om_attribute_category, om_class, om_attribute_type, parameters, labels, is_multilingual, is_required, is_editable, orderx) VALUES ('order', 'main', 'NavigationNode', 'integer', '', 'en=Order', 'n', 'y', 'y', 2);
INSERT INTO om_attribute (name, om_attribute_category, om_class, om_attribute_type, parameters, labels, is_multilingual, is_required, is_editable, orderx) VALUES ('parent', 'main', 'NavigationNode', 'reference', 'omClass=NavigationNode', 'en=Parent', 'n', 'y', 'y', 3);
INSERT INTO om_attribute (name, om_attribute_category, om_class, om_attribute_type, parameters, labels, is_multilingual, is_required, is_editable, orderx) VALUES ('layout', 'main', 'NavigationNode', 'shorttext', '', 'en=Layout', 'n', 'y', 'y', 4);
INSERT INTO om_attribute (name, om_attribute_category, om_class, om_attribute_type, parameters, labels, is_multilingual, is_required, is_editable, orderx) VALUES ('portlets', 'main', 'NavigationNode', 'text', '', 'en=Portlets', 'n', 'y', 'y', 5);
INSERT INTO om_attribute (name, om_attribute_category, om_class, om_attribute_type, parameters, labels, is_multilingual, is_required, is_editable, orderx) VALUES ('objects', 'main', 'NavigationNode', 'text', '', 'en=Objects', 'n', 'y', 'y', 6);
CREATE TABLE om_value_NavigationNode (om_object VARCHAR(255) NOT NULL, language_code VARCHAR(8) NOT NULL DEFAULT '', country_code VARCHAR(8) NOT NULL DEFAULT '', PRIMARY KEY (om_object, language_code, country_code)) ENGINE=InnoDB;
ALTER TABLE om_value_NavigationNode ADD mt_label VARCHAR(255) NULL;
ALTER TABLE om_value_NavigationNode ADD mt_order INT NULL;
ALTER TABLE om_value_NavigationNode ADD mt_parent VARCHAR(255) NULL;
ALTER TABLE om_value_NavigationNode ADD mt_layout VARCHAR(255) NULL;
ALTER TABLE om_value_NavigationNode ADD mt_portlets TEXT NULL;
ALTER TABLE om_value_NavigationNode ADD mt_objects TEXT NULL;
INSERT INTO om_value_NavigationNode (om_object, language_code, country_code) VALUES ('root', '', '');
INSERT INTO om_value_NavigationNode (om_object, language_code, country_code, mt_order, mt_parent, mt_layout, mt_portlets) VALUES ('1', '', '', 1, 'NavigationNode.root', 'onecolumn', 'categoryList');
INSERT INTO om_value_NavigationNode (om_object, language_code, country_code, mt_label) VALUES ('1', 'en', '', 'Home');
INSERT INTO id_generator (name, next_id) VALUES ('OMClass.NavigationNode', 2);

-- Category (cmx/Category, cmx/impl/CMXImpl)
INSERT INTO om_class (name, labels) VALUES ('Category', 'en=Category');
INSERT INTO om_attribute_category (name, om_class, labels, is_default, orderx) VALUES ('main', 'Category', 'en=Category', 'y', 0);
INSERT INTO om_attribute (name, om_attribute_category, om_class, om_attribute_type, parameters, labels, is_multilingual, is_required, is_editable, orderx) VALUES ('name', 'main', 'Category', 'shorttext', '', 'en=Name', 'y', 'y', 'y', 1);
INSERT INTO om_attribute (name, om_attribute_category, om_class, om_attribute_type, parameters, labels, is_multilingual, is_required, is_editable, orderx) VALUES ('group', 'main', 'Category', 'shorttext', '', 'en=Group', 'n', 'y', 'y', 2);
INSERT INTO om_attribute (name, om_attribute_category, om_class, om_attribute_type, parameters, labels, is_multilingual, is_required, is_editable, orderx) VALUES ('position', 'main', 'Category', 'integer', '', 'en=Position', 'n', 'y', 'y', 3);
CREATE TABLE om_value_Category (om_object VARCHAR(255) NOT NULL, language_code VARCHAR(8) NOT NULL DEFAULT '', country_code VARCHAR(8) NOT NULL DEFAULT '', PRIMARY KEY (om_object, language_code, country_code)) ENGINE=InnoDB;
ALTER TABLE om_value_Category ADD mt_name VARCHAR(255) NULL;
ALTER TABLE om_value_Category ADD mt_group VARCHAR(255) NULL;
ALTER TABLE om_value_Category ADD mt_position INT NULL;
