<?xml version="1.0" encoding="UTF-8"?>
<rss version="2.0">
<channel>
<title>Scotland Premiership</title>
<item>
<title>Celtic 1 - 0 Hearts</title>
<description>Final time, April 2</description>
<link>http://feeds.example/apiFootballScores/readMatch.php?resultsHtml/311432</link>
</item>
</channel>
</rss>
