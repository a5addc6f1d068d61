ALTER TABLE sequence_numbers ADD COLUMN max_value BIGINT NULL
