-- SofiaSql sample: a table of its own, filled by an included script
DROP TABLE IF EXISTS ant_sample;
CREATE TABLE ant_sample (id INT PRIMARY KEY, name VARCHAR(50));
source rows.sql;
