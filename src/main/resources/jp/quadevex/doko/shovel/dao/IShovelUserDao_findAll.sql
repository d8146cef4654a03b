SELECT * FROM users WHERE user_id IN /*userIds*/(0)
