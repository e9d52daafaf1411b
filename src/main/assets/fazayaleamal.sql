-- SAMPLE DATA: a few short rows in Bangla written for this build so that the app has something
-- to show. It is not the app's real collection of duas.
-- DatabaseHelper runs this script statement by statement (each statement ends a line with ';').
DROP TABLE IF EXISTS categories;
DROP TABLE IF EXISTS event;
CREATE TABLE categories (id INTEGER PRIMARY KEY, title TEXT);
CREATE TABLE event (id INTEGER PRIMARY KEY, cat_id INTEGER, title TEXT, dua TEXT);
INSERT INTO categories (id, title) VALUES (1, 'নামাজের ফজিলত');
INSERT INTO categories (id, title) VALUES (2, 'রোজার ফজিলত');
INSERT INTO categories (id, title) VALUES (3, 'দৈনন্দিন দোয়া');
INSERT INTO event (id, cat_id, title, dua) VALUES (1, 1, 'ওযুর দোয়া', 'আল্লাহর নাম নিয়ে ওযু শুরু করুন।');
INSERT INTO event (id, cat_id, title, dua) VALUES (2, 1, 'নামাজের পরের দোয়া', 'হে আল্লাহ, আপনিই শান্তি, আপনার কাছ থেকেই শান্তি।');
INSERT INTO event (id, cat_id, title, dua) VALUES (3, 2, 'সেহরির নিয়ত', 'আমি আগামীকাল রোজা রাখার নিয়ত করছি।');
INSERT INTO event (id, cat_id, title, dua) VALUES (4, 2, 'ইফতারের দোয়া', 'হে আল্লাহ, আপনার জন্যই রোজা রেখেছি, আপনার রিজিকেই ইফতার করছি।');
INSERT INTO event (id, cat_id, title, dua) VALUES (5, 3, 'ঘুমানোর দোয়া', 'হে আল্লাহ, আপনার নামেই মরি ও বাঁচি।');
INSERT INTO event (id, cat_id, title, dua) VALUES (6, 3, 'খাওয়ার আগের দোয়া', NULL);
INSERT INTO event (id, cat_id, title, dua) VALUES (7, 3, 'ঘর থেকে বের হওয়ার দোয়া', 'আল্লাহর নামে বের হলাম, তাঁর উপরই ভরসা।');
