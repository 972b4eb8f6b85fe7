-- Tables of App Gestione Guasti, applied when the program opens the database (Database.get).
-- Statements are split on semicolons: keep them out of comments and values.

-- RIR tables (com.pelladex.auto.rir.model)

-- Failures (com.pelladex.scheduling.data.model)
