-- Data for host.HostProvider, the stand-in for the device's contacts and call log providers.
-- HostProvider.install() runs each statement (ending with ";" at a line end) on a fresh database.
-- Phone types (data2): 1 home, 2 mobile, 3 work, 0 custom (label in data3).
-- Call types: 1 incoming, 2 outgoing, 3 missed, 4 voicemail. Call dates are taken from the time of
-- loading (strftime('%s','now') is now in seconds), so the first three calls are today.

INSERT INTO contacts (_id, display_name, display_name_alt, lookup, starred, in_visible_group, times_contacted, photo_id) VALUES (1, 'Alice Bennett', 'Bennett, Alice', '0r1-2A4C6E', 0, 1, 5, NULL);
INSERT INTO contacts (_id, display_name, display_name_alt, lookup, starred, in_visible_group, times_contacted, photo_id) VALUES (2, 'Carlos Diaz', 'Diaz, Carlos', '0r2-3B5D7F', 1, 1, 12, NULL);
INSERT INTO contacts (_id, display_name, display_name_alt, lookup, starred, in_visible_group, times_contacted, photo_id) VALUES (3, 'Emma Fischer', 'Fischer, Emma', '0r3-4C6E8A', 0, 1, 3, NULL);
INSERT INTO contacts (_id, display_name, display_name_alt, lookup, starred, in_visible_group, times_contacted, photo_id) VALUES (4, 'George Hall', 'Hall, George', '0r4-5D7F9B', 0, 1, 1, NULL);
INSERT INTO contacts (_id, display_name, display_name_alt, lookup, starred, in_visible_group, times_contacted, photo_id) VALUES (5, 'Kevin Lee', 'Lee, Kevin', '0r5-6E8A0C', 0, 1, 8, 16);
INSERT INTO contacts (_id, display_name, display_name_alt, lookup, starred, in_visible_group, times_contacted, photo_id) VALUES (6, 'Nora Patel', 'Patel, Nora', '0r6-7F9B1D', 0, 1, 0, NULL);

INSERT INTO groups (_id, title) VALUES (1, 'Family');
INSERT INTO groups (_id, title) VALUES (2, 'Work');

-- Alice: two numbers, no default; in Family.
INSERT INTO data (_id, contact_id, raw_contact_id, mimetype, is_primary, is_super_primary, data1, data2, data3) VALUES (1, 1, 1, 'vnd.android.cursor.item/phone_v2', 0, 0, '(212) 555-0101', '2', NULL);
INSERT INTO data (_id, contact_id, raw_contact_id, mimetype, is_primary, is_super_primary, data1, data2, data3) VALUES (2, 1, 1, 'vnd.android.cursor.item/phone_v2', 0, 0, '(212) 555-0102', '3', NULL);
INSERT INTO data (_id, contact_id, raw_contact_id, mimetype, data1) VALUES (3, 1, 1, 'vnd.android.cursor.item/group_membership', '1');
-- Carlos: starred, one number.
INSERT INTO data (_id, contact_id, raw_contact_id, mimetype, is_primary, is_super_primary, data1, data2, data3) VALUES (4, 2, 2, 'vnd.android.cursor.item/phone_v2', 0, 0, '(646) 555-0110', '2', NULL);
-- Emma: one number, email, postal address, organisation, nickname; in Work.
INSERT INTO data (_id, contact_id, raw_contact_id, mimetype, is_primary, is_super_primary, data1, data2, data3) VALUES (5, 3, 3, 'vnd.android.cursor.item/phone_v2', 0, 0, '(917) 555-0120', '2', NULL);
INSERT INTO data (_id, contact_id, raw_contact_id, mimetype, data1, data2) VALUES (6, 3, 3, 'vnd.android.cursor.item/email_v2', 'emma.fischer@example.com', '1');
INSERT INTO data (_id, contact_id, raw_contact_id, mimetype, data1, data2, data4, data7, data8, data9, data10) VALUES (7, 3, 3, 'vnd.android.cursor.item/postal-address_v2', '48 Orchard Lane, Springfield, IL 62704', '1', '48 Orchard Lane', 'Springfield', 'IL', '62704', 'United States');
INSERT INTO data (_id, contact_id, raw_contact_id, mimetype, data1, data2, data4) VALUES (8, 3, 3, 'vnd.android.cursor.item/organization', 'Fischer Design Studio', '1', 'Art Director');
INSERT INTO data (_id, contact_id, raw_contact_id, mimetype, data1, data2) VALUES (9, 3, 3, 'vnd.android.cursor.item/nickname', 'Em', '1');
INSERT INTO data (_id, contact_id, raw_contact_id, mimetype, data1) VALUES (10, 3, 3, 'vnd.android.cursor.item/group_membership', '2');
-- George: one home number; in Family.
INSERT INTO data (_id, contact_id, raw_contact_id, mimetype, is_primary, is_super_primary, data1, data2, data3) VALUES (11, 4, 4, 'vnd.android.cursor.item/phone_v2', 0, 0, '(718) 555-0130', '1', NULL);
INSERT INTO data (_id, contact_id, raw_contact_id, mimetype, data1) VALUES (12, 4, 4, 'vnd.android.cursor.item/group_membership', '1');
-- Kevin: two numbers, the mobile one is the default; a plain blue photo (a 16x16 PNG).
INSERT INTO data (_id, contact_id, raw_contact_id, mimetype, is_primary, is_super_primary, data1, data2, data3) VALUES (13, 5, 5, 'vnd.android.cursor.item/phone_v2', 1, 1, '(415) 555-0140', '2', NULL);
INSERT INTO data (_id, contact_id, raw_contact_id, mimetype, is_primary, is_super_primary, data1, data2, data3) VALUES (14, 5, 5, 'vnd.android.cursor.item/phone_v2', 0, 0, '(415) 555-0141', '1', NULL);
INSERT INTO data (_id, contact_id, raw_contact_id, mimetype, data15) VALUES (16, 5, 5, 'vnd.android.cursor.item/photo', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000154944415478DA636060F84F221AD530AA61D86A000092DBFF01D03EA3D20000000049454E44AE426082');
-- Nora: one number of a custom type.
INSERT INTO data (_id, contact_id, raw_contact_id, mimetype, is_primary, is_super_primary, data1, data2, data3) VALUES (15, 6, 6, 'vnd.android.cursor.item/phone_v2', 0, 0, '(303) 555-0150', '0', 'Studio');

-- Calls, newest first. Numbers as the phone records them (digits); withheld is '-2' with presentation 2.
INSERT INTO calls (_id, number, presentation, date, duration, type, new, is_read, name, numbertype, numberlabel) VALUES (1, '6465550110', 1, strftime('%s','now') * 1000 - 2 * 60000, 125, 1, 0, 1, 'Carlos Diaz', 2, NULL);
INSERT INTO calls (_id, number, presentation, date, duration, type, new, is_read, name, numbertype, numberlabel) VALUES (2, '2125550102', 1, strftime('%s','now') * 1000 - 25 * 60000, 0, 3, 1, 0, 'Alice Bennett', 3, NULL);
INSERT INTO calls (_id, number, presentation, date, duration, type, new, is_read, name, numbertype, numberlabel) VALUES (3, '9175550120', 1, strftime('%s','now') * 1000 - 50 * 60000, 310, 2, 0, 1, 'Emma Fischer', 2, NULL);
INSERT INTO calls (_id, number, presentation, date, duration, type, new, is_read, name, numbertype, numberlabel) VALUES (4, '7185550130', 1, strftime('%s','now') * 1000 - 26 * 3600000, 42, 4, 1, 0, 'George Hall', 1, NULL);
INSERT INTO calls (_id, number, presentation, date, duration, type, new, is_read, name, numbertype, numberlabel) VALUES (5, '3125550199', 1, strftime('%s','now') * 1000 - 29 * 3600000, 65, 1, 0, 1, NULL, NULL, NULL);
INSERT INTO calls (_id, number, presentation, date, duration, type, new, is_read, name, numbertype, numberlabel) VALUES (6, '-2', 2, strftime('%s','now') * 1000 - 48 * 3600000, 0, 3, 0, 1, NULL, NULL, NULL);
INSERT INTO calls (_id, number, presentation, date, duration, type, new, is_read, name, numbertype, numberlabel) VALUES (7, '2125550101', 1, strftime('%s','now') * 1000 - 51 * 3600000, 95, 2, 0, 1, 'Alice Bennett', 2, NULL);
INSERT INTO calls (_id, number, presentation, date, duration, type, new, is_read, name, numbertype, numberlabel) VALUES (8, '+16465550110', 1, strftime('%s','now') * 1000 - 96 * 3600000, 240, 1, 0, 1, 'Carlos Diaz', 2, NULL);
INSERT INTO calls (_id, number, presentation, date, duration, type, new, is_read, name, numbertype, numberlabel) VALUES (9, '4155550140', 1, strftime('%s','now') * 1000 - 144 * 3600000, 18, 2, 0, 1, 'Kevin Lee', 2, NULL);
INSERT INTO calls (_id, number, presentation, date, duration, type, new, is_read, name, numbertype, numberlabel) VALUES (10, '3035550150', 1, strftime('%s','now') * 1000 - 146 * 3600000, 0, 3, 0, 1, 'Nora Patel', 0, 'Studio');
