DROP TABLE IF EXISTS om_value;
DROP TABLE IF EXISTS om_object;
DROP TABLE IF EXISTS om_attribute;
DROP TABLE IF EXISTS om_attribute_category;
DROP TABLE IF EXISTS om_attribute_type;
DROP TABLE IF EXISTS om_class;
DROP TABLE IF EXISTS am_right;
DROP TABLE IF EXISTS am_action;
DROP TABLE IF EXISTS lm_label;
DROP TABLE IF EXISTS id_generator;
DROP TABLE IF EXISTS um_user_role;
DROP TABLE IF EXISTS um_role;
DROP TABLE IF EXISTS um_user;

-- The per-class tables om_value_<Class> of MTOMS are made at run time through the SQL builder's
-- XSL templates.

-- OMS: classes, attribute categories, attributes and attribute types (MTOMS and OMSImpl)
CREATE TABLE om_class (
  name VARCHAR(255) NOT NULL,
  labels TEXT,
  PRIMARY KEY (name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

CREATE TABLE om_attribute_category (
  name VARCHAR(255) NOT NULL,
  om_class VARCHAR(255) NOT NULL,
  labels TEXT,
  is_default CHAR(1) NOT NULL DEFAULT 'n',
  orderx INT NOT NULL DEFAULT 0,
  PRIMARY KEY (om_class, name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

CREATE TABLE om_attribute (
  name VARCHAR(255) NOT NULL,
  om_attribute_category VARCHAR(255) NOT NULL,
  om_class VARCHAR(255) NOT NULL,
  om_attribute_type VARCHAR(255) NOT NULL,
  parameters TEXT,
  labels TEXT,
  is_multilingual CHAR(1) NOT NULL DEFAULT 'n',
  is_required CHAR(1) NOT NULL DEFAULT 'n',
  is_editable CHAR(1) NOT NULL DEFAULT 'n',
  orderx INT NOT NULL DEFAULT 0,
  PRIMARY KEY (om_class, name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

CREATE TABLE om_attribute_type (
  name VARCHAR(255) NOT NULL,
  parameters TEXT,
  labels TEXT,
  PRIMARY KEY (name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- OMSImpl: objects (id without the class prefix) and one value per attribute and locale
CREATE TABLE om_object (
  id VARCHAR(255) NOT NULL,
  om_class VARCHAR(255) NOT NULL,
  PRIMARY KEY (om_class, id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

CREATE TABLE om_value (
  om_class VARCHAR(255) NOT NULL,
  om_object VARCHAR(255) NOT NULL,
  om_attribute VARCHAR(255) NOT NULL,
  language_code VARCHAR(8) NOT NULL DEFAULT '',
  country_code VARCHAR(8) NOT NULL DEFAULT '',
  value_varchar VARCHAR(255),
  value_int INT,
  value_float FLOAT,
  value_datetime DATETIME,
  value_text TEXT,
  PRIMARY KEY (om_class, om_object, om_attribute, language_code, country_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- AMS (AMSImpl, AMSCache): actions with their transaction key, rights of actors in contexts
CREATE TABLE am_action (
  name VARCHAR(255) NOT NULL,
  labels TEXT NOT NULL,
  transaction VARCHAR(255),
  PRIMARY KEY (name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

CREATE TABLE am_right (
  am_action VARCHAR(255) NOT NULL,
  actor VARCHAR(255) NOT NULL,
  context VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (am_action, actor, context)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- UMS (UMSImpl): users, roles and who holds which role
-- Tables of the UMS on tables (com.p92.sofia.ums.impl.UMSImpl, UserImpl, RoleImpl; names from UMDB).

CREATE TABLE um_user (
  id            VARCHAR(64)  NOT NULL,
  password      VARCHAR(255) NOT NULL,
  first_name    VARCHAR(255) NULL,
  last_name     VARCHAR(255) NULL,
  email_address VARCHAR(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- labels holds a GenericLabel string: one "locale=text" line per locale.
CREATE TABLE um_role (
  id     VARCHAR(64) NOT NULL,
  labels TEXT        NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

CREATE TABLE um_user_role (
  user VARCHAR(64) NOT NULL,
  role VARCHAR(64) NOT NULL,
  PRIMARY KEY (user, role)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- LMS (LMSImpl): one label per id and locale; country is '' for a language-only locale
CREATE TABLE lm_label (
  id VARCHAR(255) NOT NULL,
  language VARCHAR(8) NOT NULL DEFAULT '',
  country VARCHAR(8) NOT NULL DEFAULT '',
  label TEXT,
  PRIMARY KEY (id, language, country)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- IDGenerator: the next id of each sequence (names like "OMClass.Book")
CREATE TABLE id_generator (
  name VARCHAR(255) PRIMARY KEY,
  next_id INT NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8;
