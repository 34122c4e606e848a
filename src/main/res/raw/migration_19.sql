-- Version 19: mission reports.
create table missionReports (
    id integer primary key,
    mission integer not null,
    observer integer,
    date text not null,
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

create table missionFavorites (
    mission integer primary key
);
