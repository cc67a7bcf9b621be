-- Stand-in for the app's SQL Server database: its tables and stored procedures in PostgreSQL (loaded by db.sh).
CREATE SCHEMA dbo;
SET search_path = dbo;

CREATE TABLE MDS_tblMaster (ID serial PRIMARY KEY, fldName varchar(100), tType varchar(20));
CREATE TABLE MDS_tblSubject (ID serial PRIMARY KEY, Subject varchar(100));
CREATE TABLE MDS_tblTopics (ID serial PRIMARY KEY, TopicName varchar(200), FileName varchar(200), ClassID int,
    SubjectID int, ChapterName varchar(200));
CREATE TABLE MDS_tblStudents (ID serial PRIMARY KEY, StudentName varchar(100), fldName varchar(100), Gender varchar(20),
    DOB date, MobileNo varchar(20), EmailID varchar(100), HomeCity varchar(100), Country varchar(100), ClassID int,
    fldPassword varchar(100));
CREATE TABLE MDS_tblBookmarks (StudentID int, TopicsID int);
CREATE TABLE MDS_tblOTP (MobileNo varchar(20) PRIMARY KEY, OTP varchar(6));

-- SpType 13: a registered number gives '-1', a new one a fresh OTP ('0', the OTP in ParamError);
-- SpType 14: the OTP issued for the number creates the student ('0'), any other gives '-2'.
CREATE FUNCTION MDS_sp_Masters(SpType int, MobileNo varchar DEFAULT NULL, Pass varchar DEFAULT NULL, OTP varchar DEFAULT NULL)
RETURNS TABLE (ParamValue varchar, ParamError varchar) AS $$
DECLARE
    code varchar := lpad(floor(random() * 1000000)::int::text, 6, '0');
BEGIN
    IF MDS_sp_Masters.SpType = 13 THEN
        IF EXISTS (SELECT 1 FROM MDS_tblStudents s WHERE s.MobileNo = MDS_sp_Masters.MobileNo) THEN
            RETURN QUERY SELECT '-1'::varchar, 'Already registered'::varchar;
        ELSE
            DELETE FROM MDS_tblOTP o WHERE o.MobileNo = MDS_sp_Masters.MobileNo;
            INSERT INTO MDS_tblOTP VALUES (MDS_sp_Masters.MobileNo, code);
            RETURN QUERY SELECT '0'::varchar, code;
        END IF;
    ELSIF MDS_sp_Masters.SpType = 14 THEN
        IF EXISTS (SELECT 1 FROM MDS_tblOTP o WHERE o.MobileNo = MDS_sp_Masters.MobileNo AND o.OTP = MDS_sp_Masters.OTP) THEN
            DELETE FROM MDS_tblOTP o WHERE o.MobileNo = MDS_sp_Masters.MobileNo;
            INSERT INTO MDS_tblStudents (MobileNo, fldPassword) VALUES (MDS_sp_Masters.MobileNo, MDS_sp_Masters.Pass);
            RETURN QUERY SELECT '0'::varchar, ''::varchar;
        ELSE
            RETURN QUERY SELECT '-2'::varchar, 'Invalid OTP'::varchar;
        END IF;
    END IF;
END $$ LANGUAGE plpgsql;

CREATE TYPE TopicRow AS (ChapterName varchar, ClassName varchar, TopicName varchar, Subject varchar, FileName varchar,
    ID int, ClassID int);

-- The topics of a class and a subject ('0' for any); SpType 1 bookmarks TopicID for StudentID and gives that topic.
CREATE FUNCTION MDS_sp_Topic(ClassID int DEFAULT 0, SubjectID int DEFAULT 0, SpType int DEFAULT 0,
    StudentID int DEFAULT NULL, TopicID int DEFAULT NULL)
RETURNS SETOF TopicRow AS $$
BEGIN
    IF MDS_sp_Topic.SpType = 1 THEN
        INSERT INTO MDS_tblBookmarks VALUES (MDS_sp_Topic.StudentID, MDS_sp_Topic.TopicID);
    END IF;
    RETURN QUERY SELECT t.ChapterName, c.fldName, t.TopicName, s.Subject, t.FileName, t.ID, t.ClassID
        FROM MDS_tblTopics t JOIN MDS_tblMaster c ON c.ID = t.ClassID JOIN MDS_tblSubject s ON s.ID = t.SubjectID
        WHERE CASE WHEN MDS_sp_Topic.SpType = 1 THEN t.ID = MDS_sp_Topic.TopicID
            ELSE MDS_sp_Topic.ClassID IN (0, t.ClassID) AND MDS_sp_Topic.SubjectID IN (0, t.SubjectID) END
        ORDER BY t.ID;
END $$ LANGUAGE plpgsql;
