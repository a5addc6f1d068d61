CREATE TABLE IF NOT EXISTS sequence_numbers (
  sequence_name VARCHAR(255) NOT NULL,
  start_value BIGINT NOT NULL DEFAULT 1,
  current_value BIGINT NOT NULL DEFAULT 1,
  step BIGINT NOT NULL DEFAULT 1,
  cache_size BIGINT NOT NULL DEFAULT 1000,
  max_value BIGINT NULL,
  min_value BIGINT NULL,
  version_no BIGINT NOT NULL DEFAULT 1,
  PRIMARY KEY (sequence_name)
)
