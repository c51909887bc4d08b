/* Keyword parser for the SMS card, written for this build: the bundled default that the server
   updates (zipped, at parser.example/3.0.0/sms.js, as the life-service stand-in serves it).
   KeyWordParse runs it in a WebView followed by keywordParse(text); it reports the date and
   time, place and phone number found in the text to keywordcallback.success(json), which the
   SMS card stores under "sms_keyword". */
function keywordParse(text) {
  var found = {};
  var date = /(\d{4})[-\/.\u5e74](\d{1,2})[-\/.\u6708](\d{1,2})/.exec(text);
  var time = /(\d{1,2})[:\uff1a](\d{2})/.exec(text);
  var phone = /(?:\+?86)?(1[3-9]\d{9})|(0\d{2,3}-?\d{7,8})/.exec(text);
  var place = /(?:\bat\b|\bin\b|\u5728|\u5730\u70b9[:\uff1a]?)\s*([^\d,\uff0c.\u3002;\uff1b!\uff01\s][^\d,\uff0c.\u3002;\uff1b!\uff01]*?)(?=\s+(?:on|at|by)\b|[\d,\uff0c.\u3002;\uff1b!\uff01]|$)/.exec(text);
  if (date) {
    found.date = date[1] + '-' + ('0' + date[2]).slice(-2) + '-' + ('0' + date[3]).slice(-2);
  }
  if (time) {
    found.time = ('0' + time[1]).slice(-2) + ':' + time[2];
  }
  if (phone) {
    found.phone = phone[1] || phone[2];
  }
  if (place) {
    found.place = place[1].replace(/\s+$/, '');
  }
  keywordcallback.success(JSON.stringify(found));
}
