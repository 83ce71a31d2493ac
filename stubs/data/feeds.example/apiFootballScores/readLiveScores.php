<?xml version="1.0" encoding="UTF-8"?>
<rss version="2.0">
<channel>
<title>Live scores</title>
<item>
<title>Arsenal 1 - 0 Chelsea</title>
<description>Half time</description>
<link>http://feeds.example/apiFootballScores/readMatch.php?resultsHtml/1001</link>
<league>England Premier League</league>
</item>
<item>
<title>Celtic 2 - 2 Rangers</title>
<description>Live</description>
<link>http://feeds.example/apiFootballScores/readMatch.php?resultsHtml/1002</link>
<league>Scotland Premiership</league>
</item>
</channel>
</rss>
