-- Database, login and tables of the gate-pass forms. The login and database names are the
-- defaults in Global.Global_2. Load as MariaDB's root: mariadb < src/main/sql/schema.sql
CREATE DATABASE IF NOT EXISTS renvolix;
CREATE USER IF NOT EXISTS 'renvolix'@'localhost' IDENTIFIED BY 'renvolix';
GRANT ALL PRIVILEGES ON renvolix.* TO 'renvolix'@'localhost';
USE renvolix;

CREATE TABLE IF NOT EXISTS privilege (
    Thankyou VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS State (
    StateId INT PRIMARY KEY,
    SName VARCHAR(100),
    SCode VARCHAR(10)
);

CREATE TABLE IF NOT EXISTS company (
    CompanyId INT PRIMARY KEY,
    ComName VARCHAR(200),
    Add1 VARCHAR(200),
    Add2 VARCHAR(200),
    Add3 VARCHAR(200),
    Pincode VARCHAR(20),
    Email VARCHAR(100),
    PhOff VARCHAR(30),
    Mobile VARCHAR(30),
    PhRes VARCHAR(30),
    Website VARCHAR(100),
    GSTIN VARCHAR(30),
    DLNo VARCHAR(50),
    CSTNo VARCHAR(50),
    FSSAINo VARCHAR(50),
    StateId INT
);

CREATE TABLE IF NOT EXISTS O_Staff_Reg (
    StaffId INT AUTO_INCREMENT PRIMARY KEY,
    Name VARCHAR(100)
);

-- Gender: 1 prints M, any other number F. DOB: text as dd-MM-yyyy.
CREATE TABLE IF NOT EXISTS RenvoLix (
    EntryId INT AUTO_INCREMENT PRIMARY KEY,
    EntryNo VARCHAR(30),
    EntryDate DATE,
    Name VARCHAR(100),
    MobileNo VARCHAR(20),
    AadhaarNo VARCHAR(20),
    Gender INT,
    DOB VARCHAR(10),
    Age INT,
    OEM VARCHAR(500),
    PurposeOfVisit VARCHAR(500),
    Remarks VARCHAR(500),
    Compartment VARCHAR(100),
    Equipment VARCHAR(200),
    EscortId INT,
    CheckIn_Time DATETIME,
    Visitor_Img MEDIUMBLOB
);
