-- The shovel database tables that the DB-mode fetcher reads; times are epoch milliseconds,
-- removed_time 0 for a status that is not removed.
CREATE TABLE users (
    user_id BIGINT PRIMARY KEY,
    display_name VARCHAR(255) NOT NULL,
    foreign_key VARCHAR(255) NOT NULL,
    profile_image_path VARCHAR(1024) NOT NULL DEFAULT ''
);
CREATE TABLE statuses (
    status_id BIGINT PRIMARY KEY,
    sender_id BIGINT NOT NULL,
    body TEXT NOT NULL,
    source VARCHAR(255) NOT NULL DEFAULT '',
    given_favorites INT NOT NULL DEFAULT 0,
    reference_id BIGINT NOT NULL DEFAULT 0,
    reference_sender_id BIGINT NOT NULL DEFAULT 0,
    open BOOLEAN NOT NULL DEFAULT TRUE,
    remove BOOLEAN NOT NULL DEFAULT FALSE,
    sent_time BIGINT NOT NULL,
    removed_time BIGINT NOT NULL DEFAULT 0
);
