-- Placeholder Urdu tafseer rows: none for some ayahs, two for 1:2 (no published tafseer text).
-- Remade with: sqlite3 src/main/assets/khazainulirfaan.sqlite < src/main/db/khazainulirfaan.sql
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE kanzuliman (_id INTEGER PRIMARY KEY, sura INTEGER, aya INTEGER, text TEXT);
INSERT INTO kanzuliman (sura, aya, text) VALUES
(1, 1, 'نمونہ تفسیر، سورہ 1 آیت 1'),
(1, 2, 'نمونہ تفسیر، سورہ 1 آیت 2'),
(1, 2, 'دوسرا نمونہ حاشیہ، سورہ 1 آیت 2'),
(1, 4, 'نمونہ تفسیر، سورہ 1 آیت 4'),
(1, 5, 'نمونہ تفسیر، سورہ 1 آیت 5'),
(1, 7, 'نمونہ تفسیر، سورہ 1 آیت 7'),
(2, 284, 'نمونہ تفسیر، سورہ 2 آیت 284'),
(2, 286, 'نمونہ تفسیر، سورہ 2 آیت 286'),
(3, 1, 'نمونہ تفسیر، سورہ 3 آیت 1'),
(3, 2, 'نمونہ تفسیر، سورہ 3 آیت 2'),
(4, 176, 'نمونہ تفسیر، سورہ 4 آیت 176'),
(5, 1, 'نمونہ تفسیر، سورہ 5 آیت 1'),
(5, 3, 'نمونہ تفسیر، سورہ 5 آیت 3'),
(112, 1, 'نمونہ تفسیر، سورہ 112 آیت 1'),
(113, 2, 'نمونہ تفسیر، سورہ 113 آیت 2');
