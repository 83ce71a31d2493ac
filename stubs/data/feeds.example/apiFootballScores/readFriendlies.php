<?xml version="1.0" encoding="UTF-8"?>
<rss version="2.0">
<channel>
<title>Friendly matches</title>
<item>
<title>Ajax 2 - 1 Porto</title>
<description>Final time, April 2</description>
<link>http://feeds.example/apiFootballScores/readMatch.php?resultsHtml/315364</link>
</item>
</channel>
</rss>
