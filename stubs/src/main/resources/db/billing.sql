-- Stands in for the billing system's database (java:/airersBS): the accounts with their IVR PINs,
-- and the package procedure BS_IVR_TRAN.BSIVR_CHECKPIN that checks an account and PIN against them
-- (body: standin.jboss.BillingProcedures.checkPin). Run by the JBoss stand-in when the database is new.
-- Accounts are numbered as StartUp.validateArborUser builds them from a 9-digit phone number:
-- the last 7 digits, after "075" if they start with 50 or 51, else after "074".

CREATE TABLE BS_ACCOUNTS (
	C_ACCOUNT_NO	VARCHAR(20)	NOT NULL PRIMARY KEY,
	C_PIN		VARCHAR(20)	NOT NULL
);

CREATE SCHEMA BS_IVR_TRAN;

CREATE ALIAS BS_IVR_TRAN.BSIVR_CHECKPIN FOR 'standin.jboss.BillingProcedures.checkPin';

-- sample accounts: phone 095012345 -> account 0755012345, phone 099123456 -> account 0749123456
INSERT INTO BS_ACCOUNTS (C_ACCOUNT_NO, C_PIN) VALUES ('0755012345', '1234');
INSERT INTO BS_ACCOUNTS (C_ACCOUNT_NO, C_PIN) VALUES ('0749123456', '4321');
