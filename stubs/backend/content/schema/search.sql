-- Stands in for the downloaded symbol search database vocabulary/search_<code>.sqlite, as
-- guess/SymbolStixDictionary reads it: PrimaryCache (exact word) and SecondaryCache (part match)
-- map a lower-case key to a comma list of symbol paths without ".png" (entries holding
-- "Sign_Language" are skipped by the app); ZMORPHEXCEPTIONDATA is the second morph lookup.
-- build_content.py runs this, then content/<code>/vocabulary/search_<code>.sql.

CREATE TABLE PrimaryCache (key TEXT, value TEXT);
CREATE TABLE SecondaryCache (key TEXT, value TEXT);

CREATE TABLE ZMORPHEXCEPTIONDATA (
  Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER,
  ZMORPH1 VARCHAR, ZMORPH2 VARCHAR, ZMORPH3 VARCHAR, ZMORPH4 VARCHAR, ZMORPH5 VARCHAR,
  ZMORPH6 VARCHAR, ZMORPH_EXTRA VARCHAR, ZPART_OF_SPEECH VARCHAR, ZWORD VARCHAR);
