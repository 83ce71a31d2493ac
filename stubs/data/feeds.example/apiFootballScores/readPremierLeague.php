<?xml version="1.0" encoding="UTF-8"?>
<rss version="2.0">
<channel>
<title>England Premier League</title>
<item>
<title>Everton 3 - 1 Burnley</title>
<description>Final time, March 14</description>
<link>http://feeds.example/apiFootballScores/readMatch.php?resultsHtml/2001</link>
<league>England Premier League</league>
</item>
<item>
<title>Leeds 0 - 0 Fulham</title>
<description>Final time, March 15</description>
<link>http://feeds.example/apiFootballScores/readMatch.php?resultsHtml/2002</link>
<league>England Premier League</league>
</item>
<item>
<title>Top Scorers</title>
<description></description>
<link>http://feeds.example/apiFootballScores/topScorers.html</link>
</item>
</channel>
</rss>
