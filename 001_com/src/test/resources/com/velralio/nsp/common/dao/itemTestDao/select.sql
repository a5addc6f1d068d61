SELECT id, item_name, price FROM /*#SCHEMA_NAME_PREFIX#*/test_item
WHERE id IN /*ids*/(1, 2)
/*IF maxPrice != null*/
  AND price <= /*maxPrice;type=INTEGER*/100
/*ELSE*/
  AND price IS NOT NULL
/*END*/
/*for (n : excluded)*/
  AND item_name <> /*n*/'x'
/*END*/
ORDER BY id
