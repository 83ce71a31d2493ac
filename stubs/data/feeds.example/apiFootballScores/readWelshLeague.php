<?xml version="1.0" encoding="UTF-8"?>
<rss version="2.0">
<channel>
<title>Wales Premier League</title>
<item>
<title>TNS 4 - 0 Bala</title>
<description>Final time, April 2</description>
<link>http://feeds.example/apiFootballScores/readMatch.php?resultsHtml/323360</link>
</item>
</channel>
</rss>
