-- Version 20: post recordings and the event log.
alter table observations add column postRecording integer not null default 0;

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
