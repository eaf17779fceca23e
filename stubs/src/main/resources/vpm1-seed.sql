-- Seed of the product-data server stand-in (stubs/): its catalog and its data.
-- Loaded once per JVM into the in-memory database by the server stand-in, in the session
-- where @LOGIN holds the login of the user who runs it (System property user.name): the rows
-- with LOCK_OWNER = @LOGIN are the objects locked by the current user.

-------------------------------------------------------------------------------
-- Catalog
-------------------------------------------------------------------------------

-- The drivers the server knows.
CREATE TABLE DRIVER (
  DRIVER_ID    VARCHAR(32) PRIMARY KEY,
  LABEL        VARCHAR(80)
);

-- The projects of a driver.
CREATE TABLE PROJECT (
  PROJECT_NAME VARCHAR(32) PRIMARY KEY,
  DRIVER_ID    VARCHAR(32) NOT NULL,
  SORT_ORDER   INT NOT NULL
);

-- The environments of a driver; the static one belongs to no project. LOADED tells whether the
-- server has loaded the environment (it loads one when a client makes it current).
CREATE TABLE ENVIRONMENT (
  ENV_NAME     VARCHAR(32) PRIMARY KEY,
  DRIVER_ID    VARCHAR(32) NOT NULL,
  PROJECT_NAME VARCHAR(32),
  LOADED       BOOLEAN NOT NULL,
  SORT_ORDER   INT NOT NULL
);

-- The object types. FROM_CLAUSE joins the tables a query on the type reads (the attribute
-- tables, plus FATHER for the assembly an object sits in); KEY_TABLE is the table of the
-- object itself (its UUID, ENV_NAME and LOCK_OWNER); PART is always in FROM_CLAUSE and holds
-- the part flags of the query options. LABEL_EXPR names an object of the type.
-- SIMPLE_TABLE.SIMPLE_ATTRIBUTE is the column a simple query compares.
CREATE TABLE OBJECT_TYPE (
  TYPE_NAME        VARCHAR(32) PRIMARY KEY,
  TYPE_ALIAS       VARCHAR(80) NOT NULL,
  KEY_TABLE        VARCHAR(32) NOT NULL,
  FROM_CLAUSE      VARCHAR(400) NOT NULL,
  ORDER_CLAUSE     VARCHAR(200) NOT NULL,
  LABEL_EXPR       VARCHAR(200) NOT NULL,
  SIMPLE_TABLE     VARCHAR(32) NOT NULL,
  SIMPLE_ATTRIBUTE VARCHAR(32) NOT NULL
);

-- The object types that can be queried in each environment.
CREATE TABLE ENV_OBJECT_TYPE (
  ENV_NAME     VARCHAR(32) NOT NULL,
  TYPE_NAME    VARCHAR(32) NOT NULL,
  SORT_ORDER   INT NOT NULL,
  PRIMARY KEY (ENV_NAME, TYPE_NAME)
);

-- The query attributes of a type: ATTR_NAME is the column of TABLE_NAME, ATTR_ALIAS and
-- TABLE_ALIAS are what the user reads.
CREATE TABLE QUERY_ATTRIBUTE (
  ATTR_ID       INT PRIMARY KEY,
  TYPE_NAME     VARCHAR(32) NOT NULL,
  SORT_ORDER    INT NOT NULL,
  ATTR_NAME     VARCHAR(32) NOT NULL,
  ATTR_ALIAS    VARCHAR(80) NOT NULL,
  TABLE_NAME    VARCHAR(32) NOT NULL,
  TABLE_ALIAS   VARCHAR(80) NOT NULL,
  DB_TYPE       VARCHAR(16) NOT NULL,
  DEFAULT_VALUE VARCHAR(80)
);

-- The operators of each query attribute, the first one being the default.
CREATE TABLE ATTRIBUTE_OPERATOR (
  ATTR_ID      INT NOT NULL,
  SORT_ORDER   INT NOT NULL,
  OPERATOR     VARCHAR(16) NOT NULL,
  PRIMARY KEY (ATTR_ID, SORT_ORDER)
);

-- The authorized values of an attribute with the readable synonym of each.
CREATE TABLE ATTRIBUTE_VALUE (
  ATTR_ID          INT NOT NULL,
  SORT_ORDER       INT NOT NULL,
  AUTHORIZED_VALUE VARCHAR(32) NOT NULL,
  SYNONYM          VARCHAR(80) NOT NULL,
  PRIMARY KEY (ATTR_ID, SORT_ORDER)
);

-- The operators of the simple query of a type.
CREATE TABLE SIMPLE_OPERATOR (
  TYPE_NAME    VARCHAR(32) NOT NULL,
  SORT_ORDER   INT NOT NULL,
  OPERATOR     VARCHAR(16) NOT NULL,
  PRIMARY KEY (TYPE_NAME, SORT_ORDER)
);

-- The result sheets of a type: OBJECT (the objects found), PART (the part each refers to),
-- FATHER (the assembly each sits in). UUID_EXPR gives the UUID of the sheet's object.
CREATE TABLE RESULT_SHEET (
  TYPE_NAME    VARCHAR(32) NOT NULL,
  SHEET        VARCHAR(8) NOT NULL,
  CAPTION      VARCHAR(80) NOT NULL,
  UUID_EXPR    VARCHAR(80) NOT NULL,
  PRIMARY KEY (TYPE_NAME, SHEET)
);

-- The columns of each result sheet.
CREATE TABLE RESULT_COLUMN (
  TYPE_NAME    VARCHAR(32) NOT NULL,
  SHEET        VARCHAR(8) NOT NULL,
  SORT_ORDER   INT NOT NULL,
  COLUMN_EXPR  VARCHAR(80) NOT NULL,
  TITLE        VARCHAR(80) NOT NULL,
  PRIMARY KEY (TYPE_NAME, SHEET, SORT_ORDER)
);

-- The report types of an object type; FORMAT is html or csv.
CREATE TABLE REPORT_TYPE (
  TYPE_NAME    VARCHAR(32) NOT NULL,
  SORT_ORDER   INT NOT NULL,
  REPORT_NAME  VARCHAR(80) NOT NULL,
  FORMAT       VARCHAR(8) NOT NULL,
  PRIMARY KEY (TYPE_NAME, REPORT_NAME)
);

-- The queries added to a report (filled by the clients).
CREATE TABLE QUERY_REPORT (
  QUERY_ID        INT AUTO_INCREMENT PRIMARY KEY,
  REPORT_NAME     VARCHAR(80) NOT NULL,
  TYPE_NAME       VARCHAR(32) NOT NULL,
  ENV_NAME        VARCHAR(32) NOT NULL,
  QUERY_CONDITION VARCHAR(4000) NOT NULL,
  QUERY_VALUES    VARCHAR(4000) NOT NULL,
  QUERY_OPTIONS   VARCHAR(400) NOT NULL,
  ADDED_BY        VARCHAR(40),
  ADDED_AT        TIMESTAMP NOT NULL
);

-------------------------------------------------------------------------------
-- Data
-------------------------------------------------------------------------------

-- Parts (assemblies included). IS_PRODUCT marks the products; the configurable parts carry
-- their option dictionary, configuration handler, date and range effectivity flags.
CREATE TABLE PART (
  UUID          VARCHAR(40) PRIMARY KEY,
  ENV_NAME      VARCHAR(32) NOT NULL,
  PART_NUMBER   VARCHAR(40) NOT NULL,
  REVISION      VARCHAR(8) NOT NULL,
  NAME          VARCHAR(80),
  STATUS        VARCHAR(8) NOT NULL,
  WEIGHT        DECIMAL(10,4),
  CREATION_DATE DATE NOT NULL,
  LOCK_OWNER    VARCHAR(40),
  IS_PRODUCT    BOOLEAN NOT NULL,
  CONFIGURABLE  BOOLEAN NOT NULL,
  WITH_OPT_DIC  BOOLEAN NOT NULL,
  WITH_CH       BOOLEAN NOT NULL,
  WITH_DATE_MS  BOOLEAN NOT NULL,
  WITH_RANGE_MS BOOLEAN NOT NULL
);

-- Part instances: an occurrence of a part (PART_UUID) in an assembly (FATHER_UUID).
CREATE TABLE INSTANCE (
  UUID          VARCHAR(40) PRIMARY KEY,
  ENV_NAME      VARCHAR(32) NOT NULL,
  INSTANCE_ID   VARCHAR(40) NOT NULL,
  PART_UUID     VARCHAR(40) NOT NULL,
  FATHER_UUID   VARCHAR(40) NOT NULL,
  QUANTITY      INT NOT NULL,
  LOCK_OWNER    VARCHAR(40)
);

-- Catalog values ----------------------------------------------------------------

INSERT INTO DRIVER (DRIVER_ID, LABEL) VALUES
  ('VPM1', 'Product data driver VPM1');

INSERT INTO PROJECT (PROJECT_NAME, DRIVER_ID, SORT_ORDER) VALUES
  ('ALPHA', 'VPM1', 1),
  ('BETA', 'VPM1', 2),
  ('GAMMA', 'VPM1', 3);

-- STATIC comes first: a project's environments are listed after it.
INSERT INTO ENVIRONMENT (ENV_NAME, DRIVER_ID, PROJECT_NAME, LOADED, SORT_ORDER) VALUES
  ('STATIC', 'VPM1', NULL, TRUE, 0),
  ('ALPHA_DESIGN', 'VPM1', 'ALPHA', TRUE, 1),
  ('ALPHA_RELEASE', 'VPM1', 'ALPHA', FALSE, 2),
  ('BETA_DESIGN', 'VPM1', 'BETA', TRUE, 3),
  ('BETA_RELEASE', 'VPM1', 'BETA', FALSE, 4);

INSERT INTO OBJECT_TYPE (TYPE_NAME, TYPE_ALIAS, KEY_TABLE, FROM_CLAUSE, ORDER_CLAUSE, LABEL_EXPR, SIMPLE_TABLE, SIMPLE_ATTRIBUTE) VALUES
  ('Part', 'Part', 'PART', 'PART', 'PART.PART_NUMBER, PART.REVISION', 'PART.PART_NUMBER || '' '' || PART.REVISION || '' '' || COALESCE(PART.NAME, '''')', 'PART', 'PART_NUMBER'),
  ('Instance', 'Part instance', 'INSTANCE', 'INSTANCE JOIN PART ON PART.UUID = INSTANCE.PART_UUID LEFT JOIN PART FATHER ON FATHER.UUID = INSTANCE.FATHER_UUID', 'FATHER.PART_NUMBER, INSTANCE.INSTANCE_ID', 'INSTANCE.INSTANCE_ID', 'INSTANCE', 'INSTANCE_ID');

INSERT INTO ENV_OBJECT_TYPE (ENV_NAME, TYPE_NAME, SORT_ORDER) VALUES
  ('STATIC', 'Part', 1),
  ('ALPHA_DESIGN', 'Part', 1),
  ('ALPHA_DESIGN', 'Instance', 2),
  ('ALPHA_RELEASE', 'Part', 1),
  ('BETA_DESIGN', 'Part', 1),
  ('BETA_DESIGN', 'Instance', 2),
  ('BETA_RELEASE', 'Part', 1);

INSERT INTO QUERY_ATTRIBUTE (ATTR_ID, TYPE_NAME, SORT_ORDER, ATTR_NAME, ATTR_ALIAS, TABLE_NAME, TABLE_ALIAS, DB_TYPE, DEFAULT_VALUE) VALUES
  (1, 'Part', 1, 'PART_NUMBER', 'Number', 'PART', 'Part', 'VARCHAR', NULL),
  (2, 'Part', 2, 'REVISION', 'Revision', 'PART', 'Part', 'VARCHAR', NULL),
  (3, 'Part', 3, 'NAME', 'Name', 'PART', 'Part', 'VARCHAR', NULL),
  (4, 'Part', 4, 'STATUS', 'Status', 'PART', 'Part', 'VARCHAR', 'In work'),
  (5, 'Part', 5, 'WEIGHT', 'Weight (kg)', 'PART', 'Part', 'NUMBER', NULL),
  (6, 'Part', 6, 'CREATION_DATE', 'Created', 'PART', 'Part', 'DATE', NULL),
  (7, 'Part', 7, 'LOCK_OWNER', 'Locked by', 'PART', 'Part', 'VARCHAR', NULL),
  (11, 'Instance', 1, 'INSTANCE_ID', 'Instance name', 'INSTANCE', 'Instance', 'VARCHAR', NULL),
  (12, 'Instance', 2, 'QUANTITY', 'Quantity', 'INSTANCE', 'Instance', 'NUMBER', '1'),
  (13, 'Instance', 3, 'LOCK_OWNER', 'Locked by', 'INSTANCE', 'Instance', 'VARCHAR', NULL),
  (14, 'Instance', 4, 'PART_NUMBER', 'Number', 'PART', 'Part', 'VARCHAR', NULL),
  (15, 'Instance', 5, 'STATUS', 'Status', 'PART', 'Part', 'VARCHAR', 'Released'),
  (16, 'Instance', 6, 'WEIGHT', 'Weight (kg)', 'PART', 'Part', 'NUMBER', NULL);

INSERT INTO ATTRIBUTE_OPERATOR (ATTR_ID, SORT_ORDER, OPERATOR) VALUES
  (1, 1, 'LIKE'),
  (1, 2, '='),
  (1, 3, '<>'),
  (2, 1, '='),
  (2, 2, '<>'),
  (2, 3, '<'),
  (2, 4, '>'),
  (3, 1, 'LIKE'),
  (3, 2, '='),
  (3, 3, '<>'),
  (3, 4, 'IS NULL'),
  (3, 5, 'IS NOT NULL'),
  (4, 1, '='),
  (4, 2, '<>'),
  (5, 1, '='),
  (5, 2, '<>'),
  (5, 3, '<'),
  (5, 4, '>'),
  (5, 5, 'BETWEEN'),
  (5, 6, 'IS NULL'),
  (5, 7, 'IS NOT NULL'),
  (6, 1, '>'),
  (6, 2, '<'),
  (6, 3, '='),
  (6, 4, 'BETWEEN'),
  (7, 1, '='),
  (7, 2, 'LIKE'),
  (7, 3, 'IS NULL'),
  (7, 4, 'IS NOT NULL'),
  (11, 1, 'LIKE'),
  (11, 2, '='),
  (11, 3, '<>'),
  (12, 1, '='),
  (12, 2, '<>'),
  (12, 3, '<'),
  (12, 4, '>'),
  (12, 5, 'BETWEEN'),
  (13, 1, '='),
  (13, 2, 'LIKE'),
  (13, 3, 'IS NULL'),
  (13, 4, 'IS NOT NULL'),
  (14, 1, 'LIKE'),
  (14, 2, '='),
  (14, 3, '<>'),
  (15, 1, '='),
  (15, 2, '<>'),
  (16, 1, '<'),
  (16, 2, '>'),
  (16, 3, 'BETWEEN'),
  (16, 4, 'IS NULL'),
  (16, 5, 'IS NOT NULL');

INSERT INTO ATTRIBUTE_VALUE (ATTR_ID, SORT_ORDER, AUTHORIZED_VALUE, SYNONYM) VALUES
  (4, 1, 'IW', 'In work'),
  (4, 2, 'FRZ', 'Frozen'),
  (4, 3, 'REL', 'Released'),
  (4, 4, 'OBS', 'Obsolete'),
  (15, 1, 'IW', 'In work'),
  (15, 2, 'FRZ', 'Frozen'),
  (15, 3, 'REL', 'Released'),
  (15, 4, 'OBS', 'Obsolete');

INSERT INTO SIMPLE_OPERATOR (TYPE_NAME, SORT_ORDER, OPERATOR) VALUES
  ('Part', 1, 'LIKE'),
  ('Part', 2, '='),
  ('Part', 3, '<>'),
  ('Instance', 1, 'LIKE'),
  ('Instance', 2, '=');

INSERT INTO RESULT_SHEET (TYPE_NAME, SHEET, CAPTION, UUID_EXPR) VALUES
  ('Part', 'OBJECT', 'Parts', 'PART.UUID'),
  ('Instance', 'OBJECT', 'Instances', 'INSTANCE.UUID'),
  ('Instance', 'PART', 'Instantiated parts', 'PART.UUID'),
  ('Instance', 'FATHER', 'Assemblies', 'FATHER.UUID');

INSERT INTO RESULT_COLUMN (TYPE_NAME, SHEET, SORT_ORDER, COLUMN_EXPR, TITLE) VALUES
  ('Part', 'OBJECT', 1, 'PART.PART_NUMBER', 'Number'),
  ('Part', 'OBJECT', 2, 'PART.REVISION', 'Revision'),
  ('Part', 'OBJECT', 3, 'PART.NAME', 'Name'),
  ('Part', 'OBJECT', 4, 'PART.STATUS', 'Status'),
  ('Part', 'OBJECT', 5, 'PART.WEIGHT', 'Weight (kg)'),
  ('Part', 'OBJECT', 6, 'PART.CREATION_DATE', 'Created'),
  ('Part', 'OBJECT', 7, 'PART.LOCK_OWNER', 'Locked by'),
  ('Instance', 'OBJECT', 1, 'INSTANCE.INSTANCE_ID', 'Instance name'),
  ('Instance', 'OBJECT', 2, 'INSTANCE.QUANTITY', 'Quantity'),
  ('Instance', 'OBJECT', 3, 'INSTANCE.LOCK_OWNER', 'Locked by'),
  ('Instance', 'PART', 1, 'PART.PART_NUMBER', 'Number'),
  ('Instance', 'PART', 2, 'PART.REVISION', 'Revision'),
  ('Instance', 'PART', 3, 'PART.NAME', 'Name'),
  ('Instance', 'FATHER', 1, 'FATHER.PART_NUMBER', 'Assembly'),
  ('Instance', 'FATHER', 2, 'FATHER.REVISION', 'Revision'),
  ('Instance', 'FATHER', 3, 'FATHER.NAME', 'Name');

INSERT INTO REPORT_TYPE (TYPE_NAME, SORT_ORDER, REPORT_NAME, FORMAT) VALUES
  ('Part', 1, 'Part list', 'html'),
  ('Part', 2, 'Part export', 'csv'),
  ('Instance', 1, 'Bill of materials', 'html'),
  ('Instance', 2, 'Instance export', 'csv');

-- Parts of STATIC: standard parts
INSERT INTO PART (UUID, ENV_NAME, PART_NUMBER, REVISION, NAME, STATUS, WEIGHT, CREATION_DATE, LOCK_OWNER, IS_PRODUCT, CONFIGURABLE, WITH_OPT_DIC, WITH_CH, WITH_DATE_MS, WITH_RANGE_MS) VALUES
  ('PRT-ST-001', 'STATIC', 'STD-SCR-M3X10', 'A', 'Screw M3x10', 'REL', 0.001, DATE '2022-03-01', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-ST-002', 'STATIC', 'STD-SCR-M3X16', 'A', 'Screw M3x16', 'REL', 0.002, DATE '2022-03-01', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-ST-003', 'STATIC', 'STD-SCR-M4X12', 'A', 'Screw M4x12', 'REL', 0.003, DATE '2022-03-01', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-ST-004', 'STATIC', 'STD-NUT-M3', 'A', 'Nut M3', 'REL', 0.001, DATE '2022-03-08', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-ST-005', 'STATIC', 'STD-NUT-M4', 'A', 'Nut M4', 'REL', 0.001, DATE '2022-03-08', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-ST-006', 'STATIC', 'STD-WSH-M3', 'A', 'Washer M3', 'REL', 0.0005, DATE '2022-03-15', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-ST-007', 'STATIC', 'STD-WSH-M3', 'B', 'Washer M3', 'IW', 0.0004, DATE '2024-01-22', @LOGIN, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-ST-008', 'STATIC', 'STD-RIV-2X6', 'A', 'Rivet 2x6', 'REL', 0.0003, DATE '2022-03-22', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-ST-009', 'STATIC', 'STD-BRG-608', 'A', 'Ball bearing 608', 'FRZ', 0.012, DATE '2022-04-05', 'asmith', FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-ST-010', 'STATIC', 'STD-PIN-2X10', 'A', 'Dowel pin 2x10', 'REL', 0.0008, DATE '2022-04-12', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE);

-- Parts of ALPHA_DESIGN
INSERT INTO PART (UUID, ENV_NAME, PART_NUMBER, REVISION, NAME, STATUS, WEIGHT, CREATION_DATE, LOCK_OWNER, IS_PRODUCT, CONFIGURABLE, WITH_OPT_DIC, WITH_CH, WITH_DATE_MS, WITH_RANGE_MS) VALUES
  ('PRT-AD-001', 'ALPHA_DESIGN', 'AL-1000', 'A', 'Airframe', 'REL', 24.8, DATE '2023-01-09', NULL, TRUE, TRUE, TRUE, FALSE, FALSE, FALSE),
  ('PRT-AD-002', 'ALPHA_DESIGN', 'AL-1000', 'B', 'Airframe', 'IW', 25.1, DATE '2024-02-12', NULL, TRUE, TRUE, TRUE, TRUE, TRUE, FALSE),
  ('PRT-AD-003', 'ALPHA_DESIGN', 'AL-1001', 'A', 'Wing assembly', 'REL', 7.9, DATE '2023-01-16', NULL, TRUE, TRUE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-004', 'ALPHA_DESIGN', 'AL-1001', 'B', 'Wing assembly', 'FRZ', 8.2, DATE '2024-02-19', NULL, TRUE, TRUE, FALSE, TRUE, FALSE, TRUE),
  ('PRT-AD-005', 'ALPHA_DESIGN', 'AL-1002', 'A', 'Fuselage assembly', 'OBS', 9.4, DATE '2023-01-23', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-006', 'ALPHA_DESIGN', 'AL-1002', 'B', 'Fuselage assembly', 'IW', 9.6, DATE '2024-02-26', @LOGIN, FALSE, TRUE, TRUE, FALSE, FALSE, FALSE),
  ('PRT-AD-007', 'ALPHA_DESIGN', 'AL-1003', 'A', 'Tail assembly', 'REL', 2.3, DATE '2023-01-30', 'asmith', FALSE, TRUE, FALSE, FALSE, TRUE, FALSE),
  ('PRT-AD-008', 'ALPHA_DESIGN', 'AL-1003', 'B', 'Tail assembly', 'IW', 2.4, DATE '2024-03-04', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-009', 'ALPHA_DESIGN', 'AL-1004', 'A', 'Front spar', 'REL', 1.15, DATE '2023-02-06', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-010', 'ALPHA_DESIGN', 'AL-1004', 'B', 'Front spar', 'FRZ', 1.12, DATE '2024-03-11', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-011', 'ALPHA_DESIGN', 'AL-1005', 'A', 'Rear spar', 'REL', 0.98, DATE '2023-02-13', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-012', 'ALPHA_DESIGN', 'AL-1005', 'B', 'Rear spar', 'IW', 0.95, DATE '2024-03-18', @LOGIN, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-013', 'ALPHA_DESIGN', 'AL-1006', 'A', 'Wing rib', 'REL', 0.12, DATE '2023-02-20', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-014', 'ALPHA_DESIGN', 'AL-1006', 'B', 'Wing rib', 'REL', 0.11, DATE '2024-03-25', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-015', 'ALPHA_DESIGN', 'AL-1007', 'A', 'Wing skin panel', 'OBS', 0.64, DATE '2023-02-27', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-016', 'ALPHA_DESIGN', 'AL-1007', 'B', 'Wing skin panel', 'IW', 0.61, DATE '2024-04-01', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-017', 'ALPHA_DESIGN', 'AL-1008', 'A', 'Fuselage frame', 'REL', 0.33, DATE '2023-03-06', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-018', 'ALPHA_DESIGN', 'AL-1008', 'B', 'Fuselage frame', 'FRZ', 0.31, DATE '2024-04-08', 'bkumar', FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-019', 'ALPHA_DESIGN', 'AL-1009', 'A', 'Fuselage skin', 'REL', 1.42, DATE '2023-03-13', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-020', 'ALPHA_DESIGN', 'AL-1009', 'B', 'Fuselage skin', 'IW', 1.4, DATE '2024-04-15', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-021', 'ALPHA_DESIGN', 'AL-1010', 'A', 'Stringer', 'REL', 0.07, DATE '2023-03-20', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-022', 'ALPHA_DESIGN', 'AL-1010', 'B', 'Stringer', 'IW', 0.07, DATE '2024-04-22', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-023', 'ALPHA_DESIGN', 'AL-1011', 'A', 'Landing gear', 'FRZ', 1.85, DATE '2023-05-02', NULL, FALSE, TRUE, TRUE, FALSE, FALSE, TRUE),
  ('PRT-AD-024', 'ALPHA_DESIGN', 'AL-1012', 'A', 'Motor mount', 'IW', 0.42, DATE '2023-05-09', NULL, FALSE, TRUE, FALSE, FALSE, TRUE, FALSE),
  ('PRT-AD-025', 'ALPHA_DESIGN', 'AL-1013', 'A', 'Battery tray', 'IW', 0.26, DATE '2023-05-16', @LOGIN, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-026', 'ALPHA_DESIGN', 'AL-1014', 'A', 'Fin', 'REL', 0.38, DATE '2023-05-23', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-027', 'ALPHA_DESIGN', 'AL-1015', 'A', 'Horizontal stabilizer', 'REL', 0.57, DATE '2023-05-30', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-028', 'ALPHA_DESIGN', 'AL-1016', 'A', 'Elevator', 'FRZ', 0.21, DATE '2023-06-06', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-029', 'ALPHA_DESIGN', 'AL-1017', 'A', 'Rudder', 'IW', 0.18, DATE '2023-06-13', @LOGIN, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-030', 'ALPHA_DESIGN', 'AL-1018', 'A', 'Aileron', 'IW', 0.23, DATE '2023-06-20', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-031', 'ALPHA_DESIGN', 'AL-1019', 'A', 'Hinge bracket', 'REL', 0.02, DATE '2023-06-27', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-032', 'ALPHA_DESIGN', 'AL-1020', 'A', 'Access cover', 'IW', NULL, DATE '2023-07-04', 'asmith', FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-033', 'ALPHA_DESIGN', 'AL-1021', 'A', NULL, 'IW', 0.01, DATE '2023-07-11', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-034', 'ALPHA_DESIGN', 'AL-1022', 'A', 'Servo bracket', 'FRZ', 0.03, DATE '2023-07-18', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AD-035', 'ALPHA_DESIGN', 'AL-1023', 'A', 'Wheel', 'REL', 0.09, DATE '2023-07-25', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE);

-- Parts of ALPHA_RELEASE
INSERT INTO PART (UUID, ENV_NAME, PART_NUMBER, REVISION, NAME, STATUS, WEIGHT, CREATION_DATE, LOCK_OWNER, IS_PRODUCT, CONFIGURABLE, WITH_OPT_DIC, WITH_CH, WITH_DATE_MS, WITH_RANGE_MS) VALUES
  ('PRT-AR-001', 'ALPHA_RELEASE', 'AL-1000', 'A', 'Airframe', 'REL', 24.8, DATE '2023-01-09', NULL, TRUE, TRUE, TRUE, FALSE, FALSE, FALSE),
  ('PRT-AR-002', 'ALPHA_RELEASE', 'AL-1001', 'A', 'Wing assembly', 'REL', 7.9, DATE '2023-01-16', NULL, TRUE, TRUE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AR-003', 'ALPHA_RELEASE', 'AL-1003', 'A', 'Tail assembly', 'REL', 2.3, DATE '2023-01-30', NULL, FALSE, TRUE, FALSE, FALSE, TRUE, FALSE),
  ('PRT-AR-004', 'ALPHA_RELEASE', 'AL-1004', 'A', 'Front spar', 'REL', 1.15, DATE '2023-02-06', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AR-005', 'ALPHA_RELEASE', 'AL-1005', 'A', 'Rear spar', 'REL', 0.98, DATE '2023-02-13', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AR-006', 'ALPHA_RELEASE', 'AL-1006', 'A', 'Wing rib', 'REL', 0.12, DATE '2023-02-20', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AR-007', 'ALPHA_RELEASE', 'AL-1006', 'B', 'Wing rib', 'REL', 0.11, DATE '2024-03-25', @LOGIN, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-AR-008', 'ALPHA_RELEASE', 'AL-1014', 'A', 'Fin', 'REL', 0.38, DATE '2023-05-23', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE);

-- Parts of BETA_DESIGN
INSERT INTO PART (UUID, ENV_NAME, PART_NUMBER, REVISION, NAME, STATUS, WEIGHT, CREATION_DATE, LOCK_OWNER, IS_PRODUCT, CONFIGURABLE, WITH_OPT_DIC, WITH_CH, WITH_DATE_MS, WITH_RANGE_MS) VALUES
  ('PRT-BD-001', 'BETA_DESIGN', 'BE-2000', 'A', 'Ground station', 'REL', 12.5, DATE '2023-09-04', NULL, TRUE, TRUE, TRUE, TRUE, FALSE, FALSE),
  ('PRT-BD-002', 'BETA_DESIGN', 'BE-2000', 'B', 'Ground station', 'IW', 12.9, DATE '2024-05-06', @LOGIN, TRUE, TRUE, TRUE, TRUE, TRUE, FALSE),
  ('PRT-BD-003', 'BETA_DESIGN', 'BE-2001', 'A', 'Antenna mast', 'REL', 3.2, DATE '2023-09-11', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-BD-004', 'BETA_DESIGN', 'BE-2001', 'B', 'Antenna mast', 'IW', 3.1, DATE '2024-05-13', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-BD-005', 'BETA_DESIGN', 'BE-2002', 'A', 'Control console', 'FRZ', 6.7, DATE '2023-09-18', 'bkumar', FALSE, TRUE, FALSE, FALSE, FALSE, TRUE),
  ('PRT-BD-006', 'BETA_DESIGN', 'BE-2003', 'A', 'Power unit', 'IW', 4.4, DATE '2023-09-25', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-BD-007', 'BETA_DESIGN', 'BE-2004', 'A', 'Tripod', 'REL', 2.1, DATE '2023-10-02', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-BD-008', 'BETA_DESIGN', 'BE-2005', 'A', 'Cable reel', 'IW', NULL, DATE '2023-10-09', @LOGIN, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-BD-009', 'BETA_DESIGN', 'BE-2006', 'A', 'Display', 'REL', 0.85, DATE '2023-10-16', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-BD-010', 'BETA_DESIGN', 'BE-2007', 'A', 'Keyboard', 'OBS', 0.55, DATE '2023-10-23', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-BD-011', 'BETA_DESIGN', 'BE-2008', 'A', 'Transport case', 'IW', 5.0, DATE '2023-10-30', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-BD-012', 'BETA_DESIGN', 'BE-2009', 'A', NULL, 'IW', 0.2, DATE '2023-11-06', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE);

-- Parts of BETA_RELEASE
INSERT INTO PART (UUID, ENV_NAME, PART_NUMBER, REVISION, NAME, STATUS, WEIGHT, CREATION_DATE, LOCK_OWNER, IS_PRODUCT, CONFIGURABLE, WITH_OPT_DIC, WITH_CH, WITH_DATE_MS, WITH_RANGE_MS) VALUES
  ('PRT-BR-001', 'BETA_RELEASE', 'BE-2000', 'A', 'Ground station', 'REL', 12.5, DATE '2023-09-04', NULL, TRUE, TRUE, TRUE, TRUE, FALSE, FALSE),
  ('PRT-BR-002', 'BETA_RELEASE', 'BE-2001', 'A', 'Antenna mast', 'REL', 3.2, DATE '2023-09-11', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-BR-003', 'BETA_RELEASE', 'BE-2003', 'A', 'Power unit', 'REL', 4.4, DATE '2023-09-25', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-BR-004', 'BETA_RELEASE', 'BE-2004', 'A', 'Tripod', 'REL', 2.1, DATE '2023-10-02', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-BR-005', 'BETA_RELEASE', 'BE-2006', 'A', 'Display', 'REL', 0.85, DATE '2023-10-16', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE),
  ('PRT-BR-006', 'BETA_RELEASE', 'BE-2007', 'A', 'Keyboard', 'OBS', 0.55, DATE '2023-10-23', NULL, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE);

-- Instances of ALPHA_DESIGN (the instance name is the part number and its occurrence)
INSERT INTO INSTANCE (UUID, ENV_NAME, INSTANCE_ID, PART_UUID, FATHER_UUID, QUANTITY, LOCK_OWNER) VALUES
  ('INS-AD-001', 'ALPHA_DESIGN', 'AL-1001.1', 'PRT-AD-004', 'PRT-AD-002', 1, NULL),
  ('INS-AD-002', 'ALPHA_DESIGN', 'AL-1002.1', 'PRT-AD-006', 'PRT-AD-002', 1, @LOGIN),
  ('INS-AD-003', 'ALPHA_DESIGN', 'AL-1003.1', 'PRT-AD-007', 'PRT-AD-002', 1, NULL),
  ('INS-AD-004', 'ALPHA_DESIGN', 'AL-1011.1', 'PRT-AD-023', 'PRT-AD-002', 1, NULL),
  ('INS-AD-005', 'ALPHA_DESIGN', 'AL-1012.1', 'PRT-AD-024', 'PRT-AD-002', 2, NULL),
  ('INS-AD-006', 'ALPHA_DESIGN', 'AL-1004.1', 'PRT-AD-010', 'PRT-AD-004', 1, NULL),
  ('INS-AD-007', 'ALPHA_DESIGN', 'AL-1005.1', 'PRT-AD-012', 'PRT-AD-004', 1, @LOGIN),
  ('INS-AD-008', 'ALPHA_DESIGN', 'AL-1006.1', 'PRT-AD-014', 'PRT-AD-004', 8, NULL),
  ('INS-AD-009', 'ALPHA_DESIGN', 'AL-1007.1', 'PRT-AD-016', 'PRT-AD-004', 2, NULL),
  ('INS-AD-010', 'ALPHA_DESIGN', 'AL-1018.1', 'PRT-AD-030', 'PRT-AD-004', 2, 'asmith'),
  ('INS-AD-011', 'ALPHA_DESIGN', 'AL-1008.1', 'PRT-AD-018', 'PRT-AD-006', 6, NULL),
  ('INS-AD-012', 'ALPHA_DESIGN', 'AL-1009.1', 'PRT-AD-020', 'PRT-AD-006', 2, NULL),
  ('INS-AD-013', 'ALPHA_DESIGN', 'AL-1010.1', 'PRT-AD-022', 'PRT-AD-006', 4, NULL),
  ('INS-AD-014', 'ALPHA_DESIGN', 'AL-1013.1', 'PRT-AD-025', 'PRT-AD-006', 1, NULL),
  ('INS-AD-015', 'ALPHA_DESIGN', 'AL-1014.1', 'PRT-AD-026', 'PRT-AD-007', 1, NULL),
  ('INS-AD-016', 'ALPHA_DESIGN', 'AL-1015.1', 'PRT-AD-027', 'PRT-AD-007', 1, NULL),
  ('INS-AD-017', 'ALPHA_DESIGN', 'AL-1016.1', 'PRT-AD-028', 'PRT-AD-007', 2, NULL),
  ('INS-AD-018', 'ALPHA_DESIGN', 'AL-1017.1', 'PRT-AD-029', 'PRT-AD-007', 1, NULL);

-- Instances of BETA_DESIGN
INSERT INTO INSTANCE (UUID, ENV_NAME, INSTANCE_ID, PART_UUID, FATHER_UUID, QUANTITY, LOCK_OWNER) VALUES
  ('INS-BD-001', 'BETA_DESIGN', 'BE-2001.1', 'PRT-BD-004', 'PRT-BD-002', 1, NULL),
  ('INS-BD-002', 'BETA_DESIGN', 'BE-2002.1', 'PRT-BD-005', 'PRT-BD-002', 1, NULL),
  ('INS-BD-003', 'BETA_DESIGN', 'BE-2003.1', 'PRT-BD-006', 'PRT-BD-002', 1, @LOGIN),
  ('INS-BD-004', 'BETA_DESIGN', 'BE-2008.1', 'PRT-BD-011', 'PRT-BD-002', 1, NULL),
  ('INS-BD-005', 'BETA_DESIGN', 'BE-2006.1', 'PRT-BD-009', 'PRT-BD-005', 2, NULL),
  ('INS-BD-006', 'BETA_DESIGN', 'BE-2007.1', 'PRT-BD-010', 'PRT-BD-005', 1, NULL);
