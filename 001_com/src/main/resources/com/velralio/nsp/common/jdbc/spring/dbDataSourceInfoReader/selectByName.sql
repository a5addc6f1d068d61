SELECT * FROM data_source_info
WHERE name = /*name*/'default'
