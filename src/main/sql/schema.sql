-- The game backend's tables, as multiplayer's and room's SQL reads and writes them.
CREATE TABLE player (
  id VARCHAR(64),
  name VARCHAR(100),
  status VARCHAR(20),
  inviteid VARCHAR(64)
);

CREATE TABLE room (
  roomID VARCHAR(70),
  playerA VARCHAR(64),
  playerB VARCHAR(64)
);
