-- The build makes assets/db/Params.db from this file (Ant sql task; by hand: sqlite3 Params.db < Params.sql)
-- Titles and units of the parameter names the readers and the trip computer send (ParamsInfo.translate).
PRAGMA user_version = 1;
CREATE TABLE IF NOT EXISTS `params_info_table` (`name` TEXT NOT NULL, `titleRU` TEXT NOT NULL, `shortTitleRU` TEXT NOT NULL, `unitRU` TEXT NOT NULL, `titleENG` TEXT NOT NULL, `shortTitleENG` TEXT NOT NULL, `unitENG` TEXT NOT NULL, `min` REAL NOT NULL, `max` REAL NOT NULL, `icon` INTEGER NOT NULL, `type` INTEGER NOT NULL, `str1` TEXT NOT NULL, `str2` TEXT NOT NULL, `str3` TEXT NOT NULL, `str4` TEXT NOT NULL, `str5` TEXT NOT NULL, `flt1` REAL NOT NULL, `flt2` REAL NOT NULL, `flt3` REAL NOT NULL, `flt4` REAL NOT NULL, `flt5` REAL NOT NULL, `int1` INTEGER NOT NULL, `int2` INTEGER NOT NULL, `int3` INTEGER NOT NULL, `int4` INTEGER NOT NULL, `int5` INTEGER NOT NULL, PRIMARY KEY(`name`));
CREATE TEMP TABLE p (name TEXT, title TEXT, short TEXT, unit TEXT, min REAL, max REAL);
INSERT INTO p VALUES
 ('ENG SPEED', 'Engine speed', 'RPM', 'rpm', 0, 8000),
 ('VHCL SPEED SE', 'Vehicle speed', 'Speed', 'km/h', 0, 250),
 ('COOLANT TEMP', 'Coolant temperature', 'Coolant', '°C', -40, 130),
 ('MASS AIRFLOW', 'Mass air flow', 'MAF', 'g/s', 0, 300),
 ('MAS A/FL SE', 'Mass air flow sensor', 'MAF V', 'V', 0, 5),
 ('MAS A/FL SE-R', 'Mass air flow sensor (right)', 'MAF V R', 'V', 0, 5),
 ('BATTERY VOLT', 'Battery voltage', 'Battery', 'V', 0, 16),
 ('THRTL POS SEN', 'Throttle position sensor', 'TPS', 'V', 0, 5),
 ('TP SEN 1-B1', 'Throttle position sensor 1', 'TPS1', 'V', 0, 5),
 ('INJ PULSE-B1', 'Injection pulse', 'Inj. pulse', 'ms', 0, 30),
 ('IGN TIMING', 'Ignition timing', 'Ign.', '°', -20, 60),
 ('HO2S1', 'Oxygen sensor 1', 'O2S1', 'V', 0, 1),
 ('INT/A TEMP SE', 'Intake air temperature', 'IAT', '°C', -40, 130),
 ('FUEL T/TMP SE', 'Fuel tank temperature', 'Fuel temp.', '°C', -40, 130),
 ('UPDATE TIME', 'Update time', 'Upd.', 'ms', 0, 5000),
 ('FUEL CONS. L/H', 'Fuel consumption', 'FC', 'l/h', 0, 30),
 ('FUEL CONS. L/100KM', 'Fuel consumption', 'FC', 'l/100km', 0, 50),
 ('AVRG FUEL CONS. 5M L/H', 'Average fuel consumption, 5 min', 'AFC 5m', 'l/h', 0, 30),
 ('AVRG FUEL CONS. 5M L/100KM', 'Average fuel consumption, 5 min', 'AFC 5m', 'l/100km', 0, 50),
 ('AVRG SPEED 5M', 'Average speed, 5 min', 'ASPD 5m', 'km/h', 0, 250),
 ('FC MODE', 'Driving mode', 'Mode', '', 0, 0),
 ('ATF TEMP', 'AT fluid temperature', 'ATF', '°C', -40, 150),
 ('FLUID TEMP SE', 'Fluid temperature sensor', 'Fluid V', 'V', 0, 5),
 ('FLUID TEMP', 'CVT fluid temperature', 'CVTF', '°C', -40, 150);
INSERT OR REPLACE INTO params_info_table SELECT name, title, short, unit, title, short, unit, min, max, 57546, 0, '', '', '', '', '', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 FROM p;
