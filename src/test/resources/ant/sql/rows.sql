INSERT INTO ant_sample VALUES (1, 'plain');
INSERT INTO ant_sample VALUES (2, 'semi;colon');
