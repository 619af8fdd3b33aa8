-- Tables the platform's SQL reads and writes.

-- Patches applied by the DB patch tool (jalnotia.platform.tools.dbPatches.Main)
CREATE TABLE applied_patches (
    patch_name       VARCHAR2(512) NOT NULL,
    update_timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Server execution mode (NORMAL or ADMINISTRATIVE) of JalnotiaServerImpl
CREATE SCHEMA IF NOT EXISTS APP_OWNER;
CREATE TABLE APP_OWNER.JALNOTIA_SERVER (
    EXECUTION_MODE VARCHAR2(32) NOT NULL
);

-- Site id of this database, combined into the ids of NumberSequenceFactory
CREATE TABLE DATABASE_ID (
    ID NUMBER(4) NOT NULL
);
