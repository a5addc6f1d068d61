ALTER TABLE /*$ tableName */table_name FORCE
