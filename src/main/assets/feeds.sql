-- The feeds database. DatabaseHelper replays this script on every version change, so each
-- statement must run again on an existing database without error or duplicate rows.
CREATE TABLE IF NOT EXISTS feed (id INTEGER PRIMARY KEY, title TEXT, url TEXT, countryCode TEXT, desc TEXT,
    flag TEXT, pubdate TEXT, times INTEGER DEFAULT 0, stamp TEXT);
CREATE TABLE IF NOT EXISTS followingMatches (url TEXT);
INSERT OR IGNORE INTO feed (id, title, url, countryCode, desc, flag, pubdate, times, stamp) VALUES
    (1, 'Live scores', 'http://feeds.example/apiFootballScores/readLiveScores.php', 'WO', 'Matches being played now', 'flags/world.png', '', 2, ''),
    (2, 'News', 'http://feeds.example/apiFootballScores/readNews.php', 'WO', 'Football news', 'flags/world.png', '', 2, ''),
    (3, 'England Premier League', 'http://feeds.example/apiFootballScores/readPremierLeague.php', 'GB', 'Results and tables', 'flags/england.png', '', 0, ''),
    (4, 'Scotland Premiership', 'http://feeds.example/apiFootballScores/readPremiership.php', 'GB', 'Results and tables', 'flags/scotland.png', '', 0, ''),
    (5, 'Wales Premier League', 'http://feeds.example/apiFootballScores/readWelshLeague.php', 'GB', 'Results and tables', 'flags/wales.png', '', 0, ''),
    (6, 'Friendly matches', 'http://feeds.example/apiFootballScores/readFriendlies.php', 'EU', 'Club Friendlies', 'flags/europe.png', '', 0, '');
