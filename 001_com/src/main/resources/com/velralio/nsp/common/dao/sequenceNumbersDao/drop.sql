DROP TABLE IF EXISTS sequence_numbers
