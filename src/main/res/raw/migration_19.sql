-- Version 19: mission reports, topics and favourite missions.
create table missionReports (
    id integer primary key,
    mission integer not null,
    observer integer,
    date text,
    degreeOfCompletion text,
    problemOccurred integer,
    comment text,
    stationState text,
    evolution text,
    estimatedSize text,
    preciseCount integer,
    surface real,
    populationSizeComment text,
    threat text,
    threatDescription text,
    threatLevel text,
    photo integer,
    delimitation integer,
    grid integer,
    gridResolution integer,
    tracklog integer,
    partialVisit integer,
    abundanceEstimations text,
    preciseCounts text,
    showAllFields integer,
    completed integer not null default 0,
    uploaded integer not null default 0,
    unique (mission, date)
);

create table topics (
    id integer primary key,
    version text,
    name text not null,
    priority integer not null default 0
);

create table missionFavorites (
    mission integer primary key
);
