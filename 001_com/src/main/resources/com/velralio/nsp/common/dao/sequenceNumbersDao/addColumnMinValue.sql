ALTER TABLE sequence_numbers ADD COLUMN min_value BIGINT NULL
