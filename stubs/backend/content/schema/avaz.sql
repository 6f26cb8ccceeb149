-- Stands in for the downloaded picture dictionary database vocabulary/avaz_<code>.db: the tables
-- and columns guess/DatabaseHelper, PictureDictionary, WordDictionary, BigramDictionary, History,
-- QuickResponse and MorphExceptionData read and write. Core-Data style: Z_PK is the row id
-- (inserts by the app leave it out), Z_ENT/Z_OPT are entity number and version.
-- Column order follows Core Data (integers first, then text, each alphabetical); backups copy
-- ZMORPHEXCEPTIONDATA with SELECT *, so the backup template must use the same order.
-- build_content.py runs this, then content/<code>/vocabulary/avaz_<code>.sql, into the .db file.

CREATE TABLE ZPICMODEDICT (
  Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER,
  ZEXTRACOLUMN1 INTEGER, ZIS_ENABLED INTEGER, ZIS_SENTENCE_BOX_ENABLED INTEGER, ZSERIAL INTEGER,
  ZVERSION VARCHAR, ZAUDIO_DATA VARCHAR, ZCATEGORY_OR_TEMPLATE VARCHAR, ZCOLOR VARCHAR,
  ZEXTRACOLUMN2 VARCHAR, ZIDENTIFIER VARCHAR, ZPARENT_ID VARCHAR, ZPART_OF_SPEECH VARCHAR,
  ZPICTURE VARCHAR, ZTAG_NAME VARCHAR);

-- ZWORD is the lower-case word with a trailing "_"; ZMETA1 its phonetic key.
CREATE TABLE ZWORDDATA (
  Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER,
  ZFREQUENCY INTEGER, ZCHILDREN VARCHAR, ZMETA1 VARCHAR, ZPARENT VARCHAR, ZWORD VARCHAR);

-- ZPARENT: 1 to 4 preceding lower-case words joined by spaces; ZPREDICTION: the next word.
CREATE TABLE ZPREDICTIONDICT (
  Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER,
  ZFREQUENCY INTEGER, ZPARENT VARCHAR, ZPREDICTION VARCHAR);

-- History:74 reads column 4 of SELECT * as ZHISTORY. ZDATE: seconds since 2001-01-01.
CREATE TABLE ZHISTORYDATA (
  Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER,
  ZDATE TIMESTAMP, ZHISTORY VARCHAR);

-- ZKEY: Quick1..Quick6 (plain text) or a lower-case letter (shortcut: items joined by ";").
CREATE TABLE ZQUICKACCESSDATA (
  Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER,
  ZKEY VARCHAR, ZQUICK_TEXT VARCHAR);

-- Morph fields are comma lists, never NULL (the app splits them without a check).
CREATE TABLE ZMORPHEXCEPTIONDATA (
  Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER,
  ZMORPH1 VARCHAR, ZMORPH2 VARCHAR, ZMORPH3 VARCHAR, ZMORPH4 VARCHAR, ZMORPH5 VARCHAR,
  ZMORPH6 VARCHAR, ZMORPH_EXTRA VARCHAR, ZPART_OF_SPEECH VARCHAR, ZWORD VARCHAR);
