SELECT SLEEP(/*seconds*/1)
