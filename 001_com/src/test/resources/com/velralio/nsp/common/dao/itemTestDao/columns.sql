id, item_name, price
