SELECT GET_LOCK(/*str*/'lock', /*timeout*/0)
