-- The database at version 20, made in one step for a new install.
-- Database.executeBatch splits it on semicolons.

create table projects (
    id integer primary key,
    name text not null,
    selectable integer not null default 1,
    parent integer,
    position integer not null default 0,
    level integer
);

create table surveys (
    id integer primary key,
    remoteId integer,
    name text,
    project integer,
    locationLatitude real,
    locationLongitude real,
    locationAccuracy real,
    locationTime text,
    locationSource integer,
    start text not null,
    type integer,
    surface real,
    cover integer,
    description text,
    comment text,
    aspect integer,
    slope integer,
    habitatType integer,
    substrate integer,
    landscapeStructure integer,
    treeDiameterAtBreastHeight integer,
    soilType integer,
    ph real,
    treeLayerHeight integer,
    treeLayerCover integer,
    shrubLayerHeight integer,
    shrubLayerCover integer,
    herbaceousLayerHeight integer,
    herbaceousLayerCover integer,
    mossLayerCover integer,
    lichenLayerCover integer,
    cryptogamLayerCover integer,
    algaeLayerCover integer,
    litterCover integer,
    openSoilCover integer,
    rockCover integer,
    waterCover integer,
    speciesCompleteness integer,
    coverQuality integer,
    formType text,
    synchronized integer not null default 0
);

create table observations (
    id integer primary key,
    remoteId integer,
    species integer not null,
    originalSpecies text,
    locationLatitude real,
    locationLongitude real,
    locationAccuracy real,
    locationTime text,
    locationSource integer,
    time text not null,
    project integer,
    survey integer,
    surveyType integer,
    origin integer,
    certainty integer,
    presence integer,
    abundance integer,
    unit integer,
    abundanceComment text,
    dominance integer,
    dominanceAbsolute real,
    vitality integer,
    phenology integer,
    fertility integer,
    habitat integer,
    habitatType integer,
    habitatDescription text,
    substrate integer,
    substrateDescription text,
    stratum integer,
    aggregation integer,
    landscapeStructure integer,
    microHabitat integer,
    specialLocation integer,
    populationSize text,
    treeDiameterAtBreastHeight integer,
    host integer,
    tree integer,
    accompanyingTree1 integer,
    accompanyingTree2 integer,
    accompanyingTree3 integer,
    identificationBook integer,
    identificationBookFreeText text,
    woodDegradation integer,
    woodType integer,
    specimen integer,
    specimenLabel text,
    determiner text,
    evolution integer,
    control integer,
    onMoss integer not null default 0,
    onWood integer not null default 0,
    localityDescription text,
    comment text,
    postRecording integer not null default 0,
    synchronized integer not null default 0
);

create index observationsSurvey on observations (survey);

create table pictures (
    code text not null,
    remoteId integer,
    observation integer not null references observations (id) on delete cascade,
    synchronized integer not null default 0,
    position integer not null default 0
);

create index picturesObservation on pictures (observation);

create table tracklogs (
    id integer primary key,
    name text,
    start integer not null,
    share integer not null default 0,
    closed integer not null default 0,
    synchronized integer not null default 0
);

create table tracklogCoordinates (
    tracklog integer not null references tracklogs (id) on delete cascade,
    time integer not null,
    latitude real not null,
    longitude real not null,
    accuracy real
);

create index tracklogCoordinatesTracklog on tracklogCoordinates (tracklog);

create table missions (
    id integer primary key,
    version integer,
    type integer,
    public integer,
    name text,
    area text,
    species integer,
    station integer,
    project integer,
    status integer,
    progress integer,
    dangerousOrInaccessible integer,
    typeNameId integer,
    typeName text,
    extra text,
    protocolId integer,
    protocol text,
    information text,
    history text,
    speciesList text,
    topics text,
    reportType text,
    countingUnit integer,
    desiredGridResolution integer,
    fields text,
    locationLatitude real,
    locationLongitude real,
    perimeter text,
    samplingArea text,
    overlays text,
    observations text,
    markerColorSource integer
);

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

create table events (
    id integer primary key,
    time text not null,
    type text not null,
    context text,
    userId integer,
    userName text,
    appVersion text,
    osVersion text
);
