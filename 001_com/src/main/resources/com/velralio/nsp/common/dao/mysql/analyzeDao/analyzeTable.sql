ANALYZE TABLE /*$ tableNames */table_name
