SELECT TABLE_NAME AS table_name
FROM information_schema.TABLES
WHERE TABLE_SCHEMA = /*tableSchema*/'schema'
ORDER BY TABLE_NAME
