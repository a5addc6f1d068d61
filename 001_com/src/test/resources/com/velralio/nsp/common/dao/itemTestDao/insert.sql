INSERT INTO /*#SCHEMA_NAME_PREFIX#*/test_item (item_name, price)
VALUES (/*itemName*/'apple', /*price;type=INTEGER*/100)
