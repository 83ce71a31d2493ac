<?xml version="1.0" encoding="UTF-8"?>
<rss version="2.0">
<channel>
<title>Football news</title>
<item>
<title>Transfer window closes</title>
<description>January 31, late deals for three clubs</description>
<link>http://feeds.example/apiFootballScores/news/transfer-window.html</link>
</item>
<item>
<title>Cup draw made</title>
<description>Postponed tie to be replayed, more to follow</description>
<link>http://feeds.example/apiFootballScores/news/cup-draw.html</link>
</item>
</channel>
</rss>
