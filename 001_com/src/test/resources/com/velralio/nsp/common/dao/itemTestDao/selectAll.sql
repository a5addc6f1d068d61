SELECT id, item_name, price FROM /*#SCHEMA_NAME_PREFIX#*/i5_item ORDER BY id
