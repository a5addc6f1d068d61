SELECT RELEASE_LOCK(/*str*/'lock')
