ALTER TABLE /*#SCHEMA_NAME_PREFIX#*//*$ tableName */table_name DROP PARTITION /*$ partitionName */p0
