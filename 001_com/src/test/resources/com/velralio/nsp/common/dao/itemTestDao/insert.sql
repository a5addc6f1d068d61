INSERT INTO /*#SCHEMA_NAME_PREFIX#*/i5_item (item_name, price)
VALUES (/*itemName*/'apple', /*price;type=INTEGER*/100)
