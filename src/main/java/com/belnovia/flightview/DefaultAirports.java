/*
 * Builds and returns a hard-coded list of Airport objects, each made by one call to the Airport
 * constructor with eight string arguments and appended in source order to a Vector. getAirports
 * takes no input and keeps no state between calls: each call creates a new Vector and new Airport
 * objects, so a caller can add, remove or reorder entries without affecting what later calls
 * return. The entries are written roughly in alphabetical order of the second argument, the city
 * string, but the method never sorts, so the returned order is simply the order of the statements.
 * Several entries share a city string, so a lookup by city alone can return more than one object,
 * and the code or other fields must be used to tell them apart.
 */
package com.belnovia.flightview;

import com.belnovia.controlxml.Airport;

import java.util.Vector;

/**
 * Holds no fields and no instance state. The single static method rebuilds the whole list on every
 * call, so nothing needs initializing and no instance is needed to call it.
 */
public class DefaultAirports
{
	// Get a listing of airports.
	
	public static Vector<Airport> getAirports()
	{
		// A new Vector is created inside the method rather than kept in a static field, so every
		// caller receives its own list and changes to it never leak into later calls. Vector
		// methods are synchronized. With the default initial capacity of ten, the Vector grows by
		// doubling its capacity as the many entries below are appended.
		Vector<Airport> airports = new Vector<Airport>();
		// One local reference is reassigned for every entry. Because add stores a reference to the
		// object and not to the variable, pointing airport at the next new Airport leaves every
		// element already in the Vector untouched.
		Airport airport;
		
		// Each entry passes eight strings in the same positions: a three-letter code, a city
		// string, a region string, a country string, an extra label that is usually empty, a field
		// that in every entry of this list is either "" or "1", and two decimal strings. Here the
		// region is "BC", the country "Canada", and both the label and the sixth field are empty.
		airport = new Airport("YXX","Abbotsford","BC","Canada","","","49.02528","-122.36333");
		// Vector.add appends at the end, so this first entry lands at index 0 and each later add
		// takes the next free index. The index of any entry therefore equals the number of entries
		// written above it.
		airports.add(airport);
		
		// Aberdeen follows Abbotsford because the entries are written by hand in city-string
		// order. Nothing in the method re-sorts them, so a new entry keeps that order only if its
		// statement is placed at the matching spot.
		airport = new Airport("ABR","Aberdeen","SD","US","","","45.44906","-98.42183");
		airports.add(airport);
		
		airport = new Airport("ABI","Abilene","TX","US","","","32.41131","-99.68189");
		airports.add(airport);
		
		// Abu Dhabi shows the pattern used for most entries outside the US and Canada: the third
		// argument is the empty string "" rather than null, so the Airport object receives a
		// zero-length region value, not a missing one.
		airport = new Airport("AUH","Abu Dhabi","","UAE","","","24.43297","54.65114");
		airports.add(airport);
		
		airport = new Airport("ACA","Acapulco","","Mexico","","","16.75689","-99.75359");
		airports.add(airport);
		
		// Accra's last string, "-0.16679", keeps a leading zero and a minus sign. These
		// coordinates-style values are passed as text, not numbers, so their format is exactly
		// what each literal spells out.
		airport = new Airport("ACC","Accra","","Ghana","","","5.60519","-0.16679");
		airports.add(airport);
		
		airport = new Airport("ADK","Adak Island","AK","US","","","51.87796","-176.64603");
		airports.add(airport);
		
		// Agana carries "Guam" as the third argument instead of a two-letter value, with "US" as
		// the country, so the region field is free text of any length. This entry also has "1" in
		// the sixth position, which is set separately from every other field.
		airport = new Airport("GUM","Agana","Guam","US","","1","13.48345","144.79598");
		airports.add(airport);
		
		// Aguadilla uses the region "PR" with country "US". The region string does not by itself
		// determine the country string; the two are written separately for each entry.
		airport = new Airport("BQN","Aguadilla","PR","US","","","18.49486","-67.12944");
		airports.add(airport);
		
		airport = new Airport("AGU","Aguascalientes","","Mexico","","","21.70546","-102.31787");
		airports.add(airport);
		
		airport = new Airport("AKK","Akhiok","AK","US","","","56.93869","-154.18256");
		airports.add(airport);
		
		// Akron-Canton joins two place names with a hyphen inside one city string. Hyphens,
		// slashes and commas inside these literals stay part of one argument, because each value
		// is its own quoted string.
		airport = new Airport("CAK","Akron-Canton","OH","US","","1","40.91608","-81.44219");
		airports.add(airport);
		
		airport = new Airport("AKV","Akulivik","QC","Canada","","","60.81861","-78.14861");
		airports.add(airport);

		airport = new Airport("AUK","Alakanuk","AK","US","","","62.68004","-164.65993");
		airports.add(airport);
		
		airport = new Airport("ALM","Alamogordo","NM","US","","","32.83994","-105.99058");
		airports.add(airport);
		
		airport = new Airport("ALS","Alamosa","CO","US","","","37.43492","-105.86656");
		airports.add(airport);
		
		// Albany appears twice in a row: this entry with region "GA" and the next with "NY". They
		// share the city string but differ in code and region, and only the second has "1" in the
		// sixth position, so a lookup on "Albany" alone finds two objects.
		airport = new Airport("ABY","Albany","GA","US","","","31.53552","-84.19447");
		airports.add(airport);
		
		// Second Albany entry. The city string cannot single it out, but the code "ALB" or the
		// region "NY" can.
		airport = new Airport("ALB","Albany","NY","US","","1","42.74911","-73.80197");
		airports.add(airport);
		
		airport = new Airport("ABQ","Albuquerque","NM","US","","1","35.04022","-106.60919");
		airports.add(airport);
		
		airport = new Airport("AEX","Alexandria","LA","US","","1","31.32737","-92.54856");
		airports.add(airport);
		
		airport = new Airport("AET","Allakaket","AK","US","","","66.55183","-152.62217");
		airports.add(airport);
		
		// Allentown's last string "-75.4404" has four decimals while its neighbours have five. The
		// decimal strings have no fixed width, so they cannot be cut at a fixed character
		// position.
		airport = new Airport("ABE","Allentown","PA","US","","1","40.65236","-75.4404");
		airports.add(airport);
	
		airport = new Airport("AIA","Alliance","NE","US","","","42.05322","-102.80378");
		airports.add(airport);
		
		airport = new Airport("APN","Alpena","MI","US","","","45.07808","-83.56031");
		airports.add(airport);
		
		airport = new Airport("AOO","Altoona","PA","US","","","40.29636","-78.32003");
		airports.add(airport);
		
		airport = new Airport("AMA","Amarillo","TX","US","","1","35.21936","-101.70592");
		airports.add(airport);
		
		airport = new Airport("ABL","Ambler","AK","US","","","67.10631","-157.85747");
		airports.add(airport);

		airport = new Airport("AMM","Amman","","Jordan","","","31.72256","35.99321");
		airports.add(airport);
		
		// Amsterdam has an empty third argument but "1" in the sixth, showing that the sixth field
		// is chosen independently of whether a region string is present.
		airport = new Airport("AMS","Amsterdam","","Netherlands","","1","52.30861","4.76389");
		airports.add(airport);
		
		// Anahim Lake's seventh string "52.4525" is shorter than most. Together with values such
		// as "46.29" for Charlottetown further down, this shows the width of these decimal strings
		// varies from entry to entry.
		airport = new Airport("YAA","Anahim Lake","BC","Canada","","","52.4525","-125.30333");
		airports.add(airport);
		
		airport = new Airport("AKP","Anaktuvuk Pass","AK","US","","","68.1336","-151.74334");
		airports.add(airport);
		
		airport = new Airport("ANC","Anchorage","AK","US","","1","61.17436","-149.99636");
		airports.add(airport);
		
		airport = new Airport("ASD","Andros Town","","Bahamas","","","24.69789","-77.79564");
		airports.add(airport);
		
		// Anguilla repeats the same word as both city and country. The two positions are
		// independent arguments, so identical values are accepted.
		airport = new Airport("AXA","Anguilla","","Anguilla","","","18.20483","-63.05508");
		airports.add(airport);
		
		airport = new Airport("ANI","Aniak","AK","US","","","61.5816","-159.54304");
		airports.add(airport);
		
		// Antigua, like Anguilla above, uses one word for both the city and the country string,
		// with an empty region.
		airport = new Airport("ANU","Antigua","","Antigua","","","17.13675","-61.79267");
		airports.add(airport);
		
		// Apia is the first entry with a non-empty fifth argument, "Faleolo", text that is not
		// part of the city string. It is also the first whose seventh string is negative; every
		// entry above has a positive value there.
		airport = new Airport("APW","Apia","","Samoa","Faleolo","","-13.82997","-172.00834");
		airports.add(airport);
		
		airport = new Airport("ATW","Appleton","WI","US","","","44.25808","-88.51908");
		airports.add(airport);
		
		// Arcata/Eureka puts two place names in one city string separated by a slash. The slash is
		// ordinary text inside the literal, so this is one Airport object, not two.
		airport = new Airport("ACV","Arcata/Eureka","CA","US","","","40.97811","-124.10861");
		airports.add(airport);
		
		airport = new Airport("AXM","Armenia","","Colombia","","","4.45277","-75.76645");
		airports.add(airport);
		
		// Aruba, like Anguilla, uses the same string as city and country.
		airport = new Airport("AUA","Aruba","","Aruba","","","12.50139","-70.01522");
		airports.add(airport);
		
		// Asheville is one of many US entries with "1" in the sixth field; nearby entries such as
		// Aspen leave it empty, so the value is chosen per entry.
		airport = new Airport("AVL","Asheville","NC","US","","1","35.43619","-82.54181");
		airports.add(airport);
		
		airport = new Airport("ASE","Aspen","CO","US","","","39.22317","-106.86886");
		airports.add(airport);
		
		airport = new Airport("AST","Astoria","OR","US","","","46.15797","-123.87869");
		airports.add(airport);
		
		// Athens, Greece comes before Athens, GA. When entries share a city string, their relative
		// order follows only the order of these statements, not country or code.
		airport = new Airport("ATH","Athens","","Greece","","","37.93636","23.94447");
		airports.add(airport);
		
		// The second Athens differs from the Greek one in code, region "GA", country and both
		// decimal strings. Any of those fields, but not the city string, separates the two.
		airport = new Airport("AHN","Athens","GA","US","","","33.9486","-83.32635");
		airports.add(airport);
		
		airport = new Airport("AKB","Atka","AK","US","","","52.22035","-174.20635");
		airports.add(airport);
				
		// Atlanta carries "1" in the sixth field, as do other large US entries such as Austin
		// below; entries without it pass "".
		airport = new Airport("ATL","Atlanta","GA","US","","1","33.63672","-84.42807");
		airports.add(airport);
		
		airport = new Airport("ACY","Atlantic City","NJ","US","","1","39.45758","-74.57717");
		airports.add(airport);
		
		airport = new Airport("ATT","Atmautluak","AK","US","","","60.86675","-162.27314");
		airports.add(airport);
		
		airport = new Airport("ATK","Atqasuk","AK","US","","","70.46728","-157.43574");
		airports.add(airport);

		// Auckland has a negative seventh string and a positive eighth one. Across the list, both
		// signs occur in each decimal position: Abbotsford, for example, is positive then
		// negative.
		airport = new Airport("AKL","Auckland","","New Zealand","","","-37.00806","174.79167");
		airports.add(airport);
				
		airport = new Airport("AGS","Augusta","GA","US","","1","33.36994","-81.9645");
		airports.add(airport);
		
		airport = new Airport("AUG","Augusta","ME","US","","","44.32065","-69.79732");
		airports.add(airport);
		
		airport = new Airport("AUS","Austin","TX","US","","1","30.19453","-97.66989");
		airports.add(airport);
		
		// Avarua sits among the A entries by its city string even though its fifth argument is
		// "Rarotonga". The fifth field plays no part in the written order.
		airport = new Airport("RAR","Avarua","","Cook Islands","Rarotonga","","-21.20274","-159.80556");
		airports.add(airport);
		
		airport = new Airport("YBG","Bagotville","QC","Canada","","","48.33056","-70.99639");
		airports.add(airport);
		
		airport = new Airport("YBC","Baie Comeau","QC","Canada","","","49.13222","-68.20722");
		airports.add(airport);
		
		airport = new Airport("YBK","Baker Lake","NU","Canada","","","64.29889","-96.07778");
		airports.add(airport);
		
		// Bakersfield has "1" in the sixth field while its neighbour Baker Lake leaves it empty.
		airport = new Airport("BFL","Bakersfield","CA","US","","1","35.43386","-119.05767");
		airports.add(airport);
		
		airport = new Airport("BWI","Baltimore","MD","US","","1","39.17536","-76.66833");
		airports.add(airport);
		
		// Bangkok is a non-US entry with "1" in the sixth field, so that value is not limited to
		// US or Canadian entries.
		airport = new Airport("BKK","Bangkok","","Thailand","","1","13.91258","100.60675");
		airports.add(airport);
		
		airport = new Airport("BGR","Bangor","ME","US","","1","44.80744","-68.82814");
		airports.add(airport);
		
		airport = new Airport("BHB","Bar Harbor","ME","US","","","44.44977","-68.36157");
		airports.add(airport);
		
		// Barcelona, Spain and the next Barcelona share the city string and an empty region, so
		// only the code, the country and the two decimal strings differ between them.
		airport = new Airport("BCN","Barcelona","","Spain","","","41.29708","2.07846");
		airports.add(airport);
		
		// Second Barcelona. With no region value, the country string "Venezuela" is the readable
		// field that separates it from the Spanish entry above.
		airport = new Airport("BLA","Barcelona","","Venezuela","","","10.10714","-64.68916");
		airports.add(airport);
		
		airport = new Airport("BAQ","Barranquilla","","Colombia","","","10.88959","-74.78082");
		airports.add(airport);
		
		airport = new Airport("BRW","Barrow","AK","US","","","71.28545","-156.766");
		airports.add(airport);
		
		airport = new Airport("ZBF","Bathurst","NB","Canada","","","47.62972","-65.73889");
		airports.add(airport);
		
		airport = new Airport("BTR","Baton Rouge","LA","US","","1","30.53291","-91.14988");
		airports.add(airport);
		
		// Beaumont/Port Arthur is another combined city string. A search for "Port Arthur" as a
		// whole city value would not match it; only a substring search would.
		airport = new Airport("BPT","Beaumont/Port Arthur","TX","US","","","29.95083","-94.02069");
		airports.add(airport);
		
		airport = new Airport("WBQ","Beaver","AK","US","","","66.36222","-147.40654");
		airports.add(airport);
		
		airport = new Airport("BKW","Beckley","WV","US","","","37.78733","-81.12416");
		airports.add(airport);
		
		// Beef Island's country string is the shortened "UK Virgin Is". Country values here are
		// free text written per entry, not drawn from any fixed list in this method.
		airport = new Airport("EIS","Beef Island","","UK Virgin Is","","","18.44483","-64.54297");
		airports.add(airport);
		
		// Beijing has "1" in the sixth field and an empty region, like Bangkok above.
		airport = new Airport("PEK","Beijing","","China","","1","40.08011","116.58456");
		airports.add(airport);
		
		// Belfast uses the country string "UK". The same value appears for Birmingham, Bristol and
		// the London entries, so grouping by country depends on these spellings matching exactly.
		airport = new Airport("BFS","Belfast","","UK","","","54.6575","-6.21583");
		airports.add(airport);
		
		airport = new Airport("BZE","Belize City","","Belize","","","17.53914","-88.3082");
		airports.add(airport);
		
		airport = new Airport("QBC","Bella Coola","BC","Canada","","","52.3875","-126.59583");
		airports.add(airport);
		
		airport = new Airport("BLI","Bellingham","WA","US","","","48.79269","-122.53753");
		airports.add(airport);
		
		airport = new Airport("CNF","Belo Horizonte","","Brazil","","","-19.63375","-43.96886");
		airports.add(airport);
		
		airport = new Airport("BJI","Bemidji","MN","US","","","47.51072","-94.93472");
		airports.add(airport);
		
		// Bentonville combines a non-empty fifth argument, "NW Arkansas", with "1" in the sixth.
		// Each of the eight positions is set independently for every entry.
		airport = new Airport("XNA","Bentonville","AR","US","NW Arkansas","1","36.28187","-94.30681");
		airports.add(airport);
		
		airport = new Airport("TXL","Berlin","","Germany","","","52.55969","13.28771");
		airports.add(airport);
		
		airport = new Airport("BET","Bethel","AK","US","","","60.77856","-161.83718");
		airports.add(airport);
		
		airport = new Airport("BTT","Bettles","AK","US","","","66.91394","-151.52906");
		airports.add(airport);
		
		airport = new Airport("BIL","Billings","MT","US","","1","45.80767","-108.54289");
		airports.add(airport);
		
		airport = new Airport("BGM","Binghamton","NY","US","","","42.20856","-75.97972");
		airports.add(airport);
		
		airport = new Airport("KBC","Birch Creek","AK","US","","","66.274","-145.82404");
		airports.add(airport);
		
		// Birmingham appears twice: here with an empty region and country "UK", and next with
		// "AL", "US" and "1" in the sixth field. This is another city string that maps to more
		// than one object.
		airport = new Airport("BHX","Birmingham","","UK","","","52.45386","-1.74803");
		airports.add(airport);
		
		// Second Birmingham. Its code "BHM" and region "AL" separate it from the UK entry above.
		airport = new Airport("BHM","Birmingham","AL","US","","1","33.56389","-86.75231");
		airports.add(airport);
		
		airport = new Airport("BIS","Bismarck","ND","US","","1","46.77272","-100.74575");
		airports.add(airport);
		
		airport = new Airport("YBX","Blanc Sablon","QC","Canada","","","51.44361","-57.18528");
		airports.add(airport);
		
		airport = new Airport("BID","Block Island","RI","US","","","41.16811","-71.57783");
		airports.add(airport);
		
		airport = new Airport("BMI","Bloomington/Normal","IL","US","","","40.47711","-88.91592");
		airports.add(airport);
		
		airport = new Airport("BOG","Bogota","","Colombia","","","4.70159","-74.14695");
		airports.add(airport);
		
		airport = new Airport("BOI","Boise","ID","US","","1","43.56436","-116.22286");
		airports.add(airport);
		
		// Bonaire's country string "Netherlands Antilles" contains a space; country values can be
		// several words long, like "New Zealand" or "Dominican Republic" elsewhere in the list.
		airport = new Airport("BON","Bonaire","","Netherlands Antilles","","","12.13104","-68.26851");
		airports.add(airport);
		
		airport = new Airport("YVB","Bonaventure","QC","Canada","","","48.07111","-65.46028");
		airports.add(airport);
		
		// Boston's two decimal strings are "42.36297" and "-71.00642": the eighth position is
		// negative for every US entry seen nearby, while entries in Europe east of zero, such as
		// Brussels below, are positive.
		airport = new Airport("BOS","Boston","MA","US","","1","42.36297","-71.00642");
		airports.add(airport);
		
		airport = new Airport("BLD","Boulder City","NE","US","","","35.5651","-114.514");
		airports.add(airport);
		
		airport = new Airport("BZN","Bozeman","MT","US","","1","45.77757","-111.15202");
		airports.add(airport);
		
		airport = new Airport("BFD","Bradford","PA","US","","","41.80307","-78.64012");
		airports.add(airport);
		
		airport = new Airport("BRD","Brainerd","MN","US","","","46.40175","-94.13558");
		airports.add(airport);
		
		airport = new Airport("BKG","Branson","MO","US","","","36.53208","-93.20054");
		airports.add(airport);
		
		airport = new Airport("BSB","Brasilia","","Brazil","","","-15.86258","-47.91267");
		airports.add(airport);
		
		airport = new Airport("BGI","Bridgetown","","Barbados","","","13.0746","-59.49246");
		airports.add(airport);
		
		// Brisbane has a negative seventh string and a large positive eighth, "153.1175". That
		// eighth value has only four decimals, another example of the varying width.
		airport = new Airport("BNE","Brisbane","","Australia","","","-27.38417","153.1175");
		airports.add(airport);
		
		airport = new Airport("BRS","Bristol","","UK","","","51.38267","-2.71909");
		airports.add(airport);
		
		airport = new Airport("BRO","Brownsville","TX","US","","","25.90683","-97.42583");
		airports.add(airport);
		
		airport = new Airport("BQK","Brunswick","GA","US","","","31.25903","-81.46632");
		airports.add(airport);
		
		airport = new Airport("BRU","Brussels","","Belgium","","","50.90139","4.48444");
		airports.add(airport);
		
		airport = new Airport("BKC","Buckland","AK","US","","","65.98157","-161.14907");
		airports.add(airport);
		
		airport = new Airport("BUD","Budapest","","Hungary","","","47.43693","19.25559");
		airports.add(airport);
		
		// Buenos Aires is one of the entries south of the equator, shown by its negative seventh
		// string "-34.82222".
		airport = new Airport("EZE","Buenos Aires","","Argentina","","","-34.82222","-58.53583");
		airports.add(airport);
		
		airport = new Airport("BUF","Buffalo","NY","US","","1","42.94052","-78.73217");
		airports.add(airport);
		
		airport = new Airport("IFP","Bullhead City","AZ","US","","","35.15597","-114.55944");
		airports.add(airport);
		
		airport = new Airport("BUR","Burbank","CA","US","","1","34.20067","-118.35867");
		airports.add(airport);
		
		// Burlington appears twice, here with region "IA" and next with "VT". Only the Vermont
		// entry has "1" in the sixth field.
		airport = new Airport("BRL","Burlington","IA","US","","","40.78322","-91.12551");
		airports.add(airport);
		
		// Second Burlington. Its code "BTV" and region "VT" separate it from the Iowa entry above.
		airport = new Airport("BTV","Burlington","VT","US","","1","44.47186","-73.15328");
		airports.add(airport);
		
		// Busan's country string "South Korea" matches the one used later for Seoul, so both
		// entries group together under an exact comparison of that field.
		airport = new Airport("PUS","Busan","","South Korea","","","35.17953","128.93822");
		airports.add(airport);
		
		airport = new Airport("BTM","Butte","MT","US","","","45.95481","-112.49747");
		airports.add(airport);
		
		airport = new Airport("CNS","Cairns","","Australia","","","-16.88583","145.75528");
		airports.add(airport);
		
		airport = new Airport("CAI","Cairo","","Egypt","","","30.12194","31.40556");
		airports.add(airport);
		
		airport = new Airport("YYC","Calgary","AB","Canada","","1","51.11389","-114.02028");
		airports.add(airport);
		
		airport = new Airport("CMW","Camaguey","","Cuba","","","21.42028","-77.8475");
		airports.add(airport);
		
		airport = new Airport("YCB","Cambridge Bay","NU","Canada","","","69.10806","-105.13833");
		airports.add(airport);
		
		airport = new Airport("YBL","Campbell River","BC","Canada","","","49.95083","-125.27083");
		airports.add(airport);

		// Cancun has "1" in the sixth field with an empty region. It is one of the few Mexican
		// entries that do; Acapulco and most others leave it empty.
		airport = new Airport("CUN","Cancun","","Mexico","","1","21.03653","-86.87708");
		airports.add(airport);
		
		// Cape Dorset's seventh string "64.23" has only two decimals, showing again that these
		// strings carry no fixed precision.
		airport = new Airport("YTE","Cape Dorset","NU","Canada","","","64.23","-76.52667");
		airports.add(airport);
		
		airport = new Airport("CGI","Cape Girardeau","MO","US","","","37.22532","-89.57075");
		airports.add(airport);
		
		airport = new Airport("LUR","Cape Lisburne","AK","US","","","68.87513","-166.11108");
		airports.add(airport);
		
		airport = new Airport("CCS","Caracas","","Venezuela","","","10.60312","-66.99058");
		airports.add(airport);
		
		airport = new Airport("CNM","Carlsbad","NM","US","","","32.33747","-104.26328");
		airports.add(airport);
		
		// The two Caroline Islands entries match in city, empty region and country, so nothing but
		// the code and the two decimal strings tells them apart. A lookup by city and country
		// together still returns both.
		airport = new Airport("TKK","Caroline Islands","","Micronesia","","","7.46187","151.84301");
		airports.add(airport);
		
		// Second Caroline Islands entry, code "YAP". As with other repeated city strings, its
		// place after "TKK" comes only from the order of these statements.
		airport = new Airport("YAP","Caroline Islands","","Micronesia","","","9.49891","138.0825");
		airports.add(airport);
		
		// Cartagena carries the fifth argument "Rafael Nunez". A non-empty fifth field appears on
		// only some entries and is independent of whether the city string repeats.
		airport = new Airport("CTG","Cartagena","","Colombia","Rafael Nunez","","10.44238","-75.51296");
		airports.add(airport);
		
		airport = new Airport("CMN","Casablanca","","Morocco","","","33.36799","-7.58798");
		airports.add(airport);
		
		airport = new Airport("CPR","Casper","WY","US","","1","42.908","-106.46442");
		airports.add(airport);
		
		airport = new Airport("YCG","Castlegar","BC","Canada","","","49.29639","-117.6325");
		airports.add(airport);
		
		airport = new Airport("SLU","Castries","","Saint Lucia","","","14.02023","-60.99294");
		airports.add(airport);
		
		airport = new Airport("CCC","Cayo Coco","","Cuba","","","22.51323","-78.51097");
		airports.add(airport);
		
		airport = new Airport("CYO","Cayo Largo Del Sur","","Cuba","","","21.61645","-81.54599");
		airports.add(airport);

		airport = new Airport("CDC","Cedar City","UT","US","","","37.70097","-113.09885");
		airports.add(airport);
		
		airport = new Airport("CID","Cedar Rapids","IA","US","","1","41.88469","-91.7108");
		airports.add(airport);
		
		airport = new Airport("CDR","Chadron","NE","US","","","42.83756","-103.09542");
		airports.add(airport);
		
		airport = new Airport("CMI","Champaign/Urbana","IL","US","","","40.03883","-88.27781");
		airports.add(airport);
		
		airport = new Airport("YMT","Chapais","QC","Canada","","","49.77194","-74.52806");
		airports.add(airport);
		
		// Charleston appears twice, here with "SC" and next with "WV", and both have "1" in the
		// sixth field, so that field does not separate them; the code and region do.
		airport = new Airport("CHS","Charleston","SC","US","","1","32.89864","-80.04053");
		airports.add(airport);
		
		// Second Charleston, separated from the South Carolina entry by code "CRW" and region
		// "WV".
		airport = new Airport("CRW","Charleston","WV","US","","1","38.37314","-81.59319");
		airports.add(airport);
		
		airport = new Airport("CLT","Charlotte","NC","US","","1","35.214","-80.94314");
		airports.add(airport);
		
		// Charlotte Amalie uses "Virgin Islands" as its region with country "US", and has "1" in
		// the sixth field. Christiansted below uses the same region string without it.
		airport = new Airport("STT","Charlotte Amalie","Virgin Islands","US","","1","18.33731","-64.97336");
		airports.add(airport);
		
		airport = new Airport("CHO","Charlottesville","VA","US","","","38.13864","-78.45286");
		airports.add(airport);
		
		// Charlottetown's seventh string is "46.29", with two decimals, while its eighth has five;
		// width can differ even within one entry.
		airport = new Airport("YYG","Charlottetown","PE","Canada","","1","46.29","-63.12111");
		airports.add(airport);
		
		airport = new Airport("CHA","Chattanooga","TN","US","","1","35.03519","-85.20356");
		airports.add(airport);
		
		airport = new Airport("CYF","Chefornak","AK","US","","","60.14923","-164.28563");
		airports.add(airport);
		
		airport = new Airport("VAK","Chevak","AK","US","","","61.54085","-165.60089");
		airports.add(airport);
		
		airport = new Airport("YHR","Chevery","QC","Canada","","","50.46889","-59.63667");
		airports.add(airport);
		
		airport = new Airport("CYS","Cheyenne","WY","US","","","41.15564","-104.81047");
		airports.add(airport);
		
		// Chicago O'Hare: the apostrophe sits inside a double-quoted Java string literal, where it
		// needs no escape. This and the Midway entry share city, region and country, so besides
		// the code the fifth argument is the only text that differs.
		airport = new Airport("ORD","Chicago","IL","US","O'Hare","1","41.9809","-87.90665");
		airports.add(airport);
		
		// Midway shares every text field with the O'Hare entry above except the code and the fifth
		// argument "Midway". Both carry "1" in the sixth field.
		airport = new Airport("MDW","Chicago","IL","US","Midway","1","41.78597","-87.75242");
		airports.add(airport);
		
		// Chicago/Rockford is a different city string from "Chicago", so an exact match on
		// "Chicago" finds the two entries above but not this one; only a prefix or substring match
		// would include it.
		airport = new Airport("RFD","Chicago/Rockford","IL","US","","","42.19536","-89.09722");
		airports.add(airport);
		
		airport = new Airport("CIC","Chico","CA","US","","","39.79539","-121.85842");
		airports.add(airport);
		
		airport = new Airport("KCQ","Chignik","AK","US","","","56.31146","-158.37324");
		airports.add(airport);
		
		airport = new Airport("CUU","Chihuahua","","Mexico","","","28.70287","-105.96457");
		airports.add(airport);
		
		airport = new Airport("CTS","Chitose","","Japan","","","42.7752","141.69228");
		airports.add(airport);
		
		// Christiansted shares the region "Virgin Islands" with Charlotte Amalie but leaves the
		// sixth field empty, so that region does not decide the sixth value.
		airport = new Airport("STX","Christiansted","Virgin Islands","US","","","17.70189","-64.79856");
		airports.add(airport);
		
		airport = new Airport("CCZ","Chub Cay","","Bahamas","","","25.41711","-77.88085");
		airports.add(airport);
		
		airport = new Airport("YYQ","Churchill","MB","Canada","","","58.73917","-94.065");
		airports.add(airport);
		
		airport = new Airport("ZUM","Churchill Falls","NF","Canada","","","53.56194","-64.10639");
		airports.add(airport);
		
		airport = new Airport("CVG","Cincinnati ","OH","US","","1","39.04884","-84.66782");
		airports.add(airport);
		
		airport = new Airport("IRC","Circle","AK","US","","","65.82792","-144.0762");
		airports.add(airport);
		
		airport = new Airport("CME","Ciudad Del Carmen","","Mexico","","","18.65374","-91.79902");
		airports.add(airport);
		
		airport = new Airport("CKB","Clarksburg","WV","US","","","39.29664","-80.22808");
		airports.add(airport);
		
		// Clearwater's seventh string "27.91" has two decimals, another short value among the
		// mostly five-decimal strings.
		airport = new Airport("PIE","Clearwater","FL","US","","1","27.91","-82.68742");
		airports.add(airport);
		
		airport = new Airport("CLE","Cleveland","OH","US","","1","41.40942","-81.85498");
		airports.add(airport);
		
		airport = new Airport("CVN","Clovis","NM","US","","","34.42514","-103.07928");
		airports.add(airport);
		
		airport = new Airport("YCY","Clyde River","NU","Canada","","","70.48611","-68.51667");
		airports.add(airport);
		
		airport = new Airport("ZSA","Cockburn Town","","Bahamas","","","24.06328","-74.52397");
		airports.add(airport);
		
		airport = new Airport("COD","Cody","WY","US","","1","44.52019","-109.02381");
		airports.add(airport);
		
		airport = new Airport("CDB","Cold Bay","AK","US","","","55.20606","-162.72544");
		airports.add(airport);
		
		airport = new Airport("YOD","Cold Lake","AB","Canada","","","54.405","-110.27944");
		airports.add(airport);
		
		airport = new Airport("CLL","College Station","TX","US","","1","30.58858","-96.36383");
		airports.add(airport);
		
		airport = new Airport("COS","Colorado Springs","CO","US","","1","38.80581","-104.70078");
		airports.add(airport);
		
		// Columbia appears twice, "MO" here and "SC" next, and both have "1" in the sixth field;
		// only code, region and the decimal strings differ.
		airport = new Airport("COU","Columbia","MO","US","","1","38.81809","-92.21963");
		airports.add(airport);
		
		// Second Columbia; code "CAE" and region "SC" separate it from the Missouri entry.
		airport = new Airport("CAE","Columbia","SC","US","","1","33.93883","-81.11953");
		airports.add(airport);
		
		// Columbus appears twice, "GA" here with an empty sixth field and "OH" next with "1".
		airport = new Airport("CSG","Columbus","GA","US","","","32.51633","-84.93886");
		airports.add(airport);
		
		airport = new Airport("CMH","Columbus","OH","US","","1","39.99797","-82.89189");
		airports.add(airport);
		
		// "Columbus/W Point/Starkville" holds three place names joined by two slashes in one city
		// string. It sorts after the plain "Columbus" entries because "Columbus" is a prefix of
		// it.
		airport = new Airport("GTR","Columbus/W Point/Starkville","MS","US","","","33.45033","-88.59136");
		airports.add(airport);
		
		airport = new Airport("YQQ","Comox","BC","Canada","","","49.71083","-124.88667");
		airports.add(airport);
		
		airport = new Airport("CPH","Copenhagen","","Denmark","","","55.61792","12.65597");
		airports.add(airport);
		
		airport = new Airport("YZS","Coral Harbour","NU","Canada","","","64.19333","-83.35944");
		airports.add(airport);
		
		airport = new Airport("CDV","Cordova","AK","US","","","60.49178","-145.47756");
		airports.add(airport);
		
		airport = new Airport("CRP","Corpus Christi","TX","US","","1","27.77036","-97.50122");
		airports.add(airport);
		
		airport = new Airport("CEZ","Cortez","CO","US","","","37.303","-108.62806");
		airports.add(airport);
		
		airport = new Airport("CZM","Cozumel","","Mexico","","","20.5224","-86.92564");
		airports.add(airport);
		
		airport = new Airport("YXC","Cranbrook","BC","Canada","","","49.61083","-115.78222");
		airports.add(airport);
		
		airport = new Airport("CEC","Crescent City","CA","US","","","41.78017","-124.23653");
		airports.add(airport);
		
		// Curacao shares the country string "Netherlands Antilles" with Bonaire; later Saint
		// Maarten uses it too.
		airport = new Airport("CUR","Curacao","","Netherlands Antilles","","","12.18885","-68.9598");
		airports.add(airport);
				
		airport = new Airport("DKR","Dakar","","Senegal","","","14.73971","-17.49022");
		airports.add(airport);
		
		// The Dallas entries carry fifth arguments "Dallas/Ft Worth" here and "Love Field" next,
		// and both have "1". As with Chicago, only the code, the fifth argument and the decimal
		// strings differ.
		airport = new Airport("DFW","Dallas","TX","US","Dallas/Ft Worth","1","32.89683","-97.038");
		airports.add(airport);
		
		// Second Dallas entry, separated from the one above by code "DAL" and fifth argument "Love
		// Field".
		airport = new Airport("DAL","Dallas","TX","US","Love Field","1","32.84711","-96.85178");
		airports.add(airport);
		
		// Dawson City's region is "YK", a two-letter value of the same form as the US ones. This
		// one field mixes region codes from several countries, so it only makes sense together
		// with the country string.
		airport = new Airport("YDA","Dawson City","YK","Canada","","","64.04306","-139.12778");
		airports.add(airport);
		
		airport = new Airport("YDQ","Dawson Creek","BC","Canada","","","55.74233","-120.183");
		airports.add(airport);
		
		airport = new Airport("DAY","Dayton","OH","US","","1","39.90238","-84.21938");
		airports.add(airport);
		
		airport = new Airport("DAB","Daytona Beach","FL","US","","1","29.17992","-81.05806");
		airports.add(airport);
		
		airport = new Airport("SCC","Deadhorse","AK","US","","","70.19475","-148.46517");
		airports.add(airport);
		
		airport = new Airport("YDF","Deer Lake","NF","Canada","","","49.21083","-57.39139");
		airports.add(airport);
		
		airport = new Airport("DRG","Deering","AK","US","","","66.06956","-162.76637");
		airports.add(airport);
		
		airport = new Airport("DRT","Del Rio","TX","US","","","29.37421","-100.92716");
		airports.add(airport);
		
		airport = new Airport("DEL","Delhi","","India","","","28.5665","77.10309");
		airports.add(airport);
		
		airport = new Airport("DEN","Denver","CO","US","","1","39.86166","-104.67318");
		airports.add(airport);
		
		airport = new Airport("DSM","Des Moines","IA","US","","1","41.53397","-93.66308");
		airports.add(airport);
		
		airport = new Airport("DTW","Detroit","MI","US","","1","42.21244","-83.35339");
		airports.add(airport);
		
		airport = new Airport("DVL","Devils Lake","ND","US","","","48.11458","-98.90833");
		airports.add(airport);
		
		airport = new Airport("DIK","Dickinson","ND","US","","1","46.79733","-102.80186");
		airports.add(airport);
		
		airport = new Airport("DLG","Dillingham","AK","US","","","59.04467","-158.5055");
		airports.add(airport);
		
		airport = new Airport("DDC","Dodge City","KS","US","","","37.76312","-99.96542");
		airports.add(airport);
		
		airport = new Airport("DOH","Doha","","Qatar","","","25.26112","51.56506");
		airports.add(airport);
		
		// Dominica's eighth string "-61.3" has a single decimal, and its city and country strings
		// are identical. Code that compares these strings as text sees "-61.3" and "-61.30000" as
		// different.
		airport = new Airport("DOM","Dominica","","Dominica","","","15.54703","-61.3");
		airports.add(airport);
		
		airport = new Airport("DHN","Dothan","AL","US","","","31.32102","-85.44948");
		airports.add(airport);
		
		airport = new Airport("YHD","Dryden","ON","Canada","","","49.83167","-92.74417");
		airports.add(airport);
		
		// Dubai, like Abu Dhabi, uses the country string "UAE"; Dubai has "1" in the sixth field
		// and Abu Dhabi does not.
		airport = new Airport("DXB","Dubai","","UAE","","1","25.255","55.36428");
		airports.add(airport);
		
		airport = new Airport("DUB","Dublin","","Ireland","","1","53.42133","-6.27008");
		airports.add(airport);
		
		airport = new Airport("DUJ","Dubois","PA","US","","","41.17828","-78.89869");
		airports.add(airport);
		
		airport = new Airport("DBQ","Dubuque","IA","US","","","42.402","-90.70947");
		airports.add(airport);
		
		airport = new Airport("DLH","Duluth","MN","US","","","46.84208","-92.19364");
		airports.add(airport);
		
		// Durango appears twice: Mexico here with an empty region, and Colorado next with "CO" and
		// "1". The country string separates them.
		airport = new Airport("DGO","Durango","","Mexico","","","24.12419","-104.52801");
		airports.add(airport);
		
		// Second Durango; code "DRO", region "CO" and the "1" in the sixth field separate it from
		// the Mexican entry.
		airport = new Airport("DRO","Durango","CO","US","","1","37.15152","-107.75377");
		airports.add(airport);
		
		airport = new Airport("DUS","Dusseldorf","","Germany","","","51.28945","6.76678");
		airports.add(airport);
		
		// "Eagle" is a prefix of "Eagle County" in the next entry. An exact match on "Eagle"
		// returns only this object, while a prefix match returns both.
		airport = new Airport("EAA","Eagle","AK","US","","","64.77808","-141.14961");
		airports.add(airport);
		
		// Eagle County has "1" in the sixth field while Eagle above does not.
		airport = new Airport("EGE","Eagle County","CO","US","","1","39.64276","-106.91593");
		airports.add(airport);
		
		airport = new Airport("EAU","Eau Claire","WI","US","","","44.8658","-91.48426");
		airports.add(airport);
		
		// Edinburgh's decimal strings are "55.95" and "-3.3725", two and four decimals, showing
		// both fields can be short in the same entry.
		airport = new Airport("EDI","Edinburgh","","UK","","","55.95","-3.3725");
		airports.add(airport);
		
		airport = new Airport("YEG","Edmonton","AB","Canada","","1","53.30972","-113.57972");
		airports.add(airport);
		
		airport = new Airport("EEK","Eek","AK","US","","","60.21367","-162.04389");
		airports.add(airport);
		
		airport = new Airport("EGX","Egegik","AK","US","","","58.18549","-157.37543");
		airports.add(airport);
		
		airport = new Airport("KEK","Ekwok","AK","US","","","59.35683","-157.47114");
		airports.add(airport);
		
		airport = new Airport("ELD","El Dorado","AR","US","","","33.22097","-92.81328");
		airports.add(airport);
		
		airport = new Airport("ELP","El Paso","TX","US","","1","31.80725","-106.37756");
		airports.add(airport);
		
		airport = new Airport("ELI","Elim","AK","US","","","64.61497","-162.27053");
		airports.add(airport);
		
		airport = new Airport("EKO","Elko","NV","US","","","40.82492","-115.79169");
		airports.add(airport);
		
		airport = new Airport("ELM","Elmira/Corning","NY","US","","","42.15989","-76.89161");
		airports.add(airport);
		
		airport = new Airport("ELY","Ely","NV","US","","","39.29969","-114.84189");
		airports.add(airport);
		
		airport = new Airport("ERI","Erie","PA","US","","","42.08202","-80.17622");
		airports.add(airport);
		
		airport = new Airport("ESC","Escanaba","MI","US","","","45.72267","-87.09372");
		airports.add(airport);
		
		airport = new Airport("YEK","Eskimo Point","NU","Canada","","","61.09417","-94.07083");
		airports.add(airport);
		
		airport = new Airport("EUG","Eugene","OR","US","","1","44.12458","-123.21197");
		airports.add(airport);
		
		airport = new Airport("EVV","Evansville","IN","US","","","38.03842","-87.53086");
		airports.add(airport);
		
		// Faaa carries the fifth argument "Tahiti Faaa", which repeats the city word with another
		// word before it; the fifth field is separate text and may overlap the city string.
		airport = new Airport("PPT","Faaa","","French Polynesia","Tahiti Faaa","","-17.55375","-149.60724");
		airports.add(airport);
		
		airport = new Airport("FAI","Fairbanks","AK","US","","1","64.81511","-147.85645");
		airports.add(airport);
		
		airport = new Airport("KFP","False Pass","AK","US","","","54.84745","-163.41032");
		airports.add(airport);
		
		airport = new Airport("FAR","Fargo","ND","US","","1","46.92065","-96.81576");
		airports.add(airport);
		
		airport = new Airport("FMN","Farmington","NM","US","","1","36.74125","-108.22994");
		airports.add(airport);
		
		airport = new Airport("FAY","Fayetteville","NC","US","","","34.99122","-78.88028");
		airports.add(airport);
		
		airport = new Airport("FLG","Flagstaff","AZ","US","","","35.14031","-111.66925");
		airports.add(airport);
		
		airport = new Airport("YFO","Flin Flon","MB","Canada","","","54.67806","-101.68167");
		airports.add(airport);
		
		airport = new Airport("FNT","Flint","MI","US","","1","42.96542","-83.74367");
		airports.add(airport);
		
		airport = new Airport("FLO","Florence","SC","US","","","34.18536","-79.72389");
		airports.add(airport);
		
		// Fort De France carries the fifth argument "Le Lamentin" and an empty region, with
		// country "Martinique".
		airport = new Airport("FDF","Fort De France","","Martinique","Le Lamentin","","14.59103","-61.00317");
		airports.add(airport);
		
		airport = new Airport("FOD","Fort Dodge","IA","US","","","42.55119","-94.19183");
		airports.add(airport);
		
		airport = new Airport("YAG","Fort Frances","ON","Canada","","","48.65417","-93.43972");
		airports.add(airport);
		
		airport = new Airport("YGH","Fort Good Hope","NT","Canada","","","66.24083","-128.65083");
		airports.add(airport);
		
		airport = new Airport("GRK","Fort Hood/Killeen","TX","US","","","31.06725","-97.82892");
		airports.add(airport);
		
		airport = new Airport("FLL","Fort Lauderdale","FL","US","","1","26.07258","-80.15275");
		airports.add(airport);
		
		airport = new Airport("TBN","Fort Leonard Wood","MO","US","","","37.74163","-92.14074");
		airports.add(airport);
		
		airport = new Airport("YMM","Fort Mcmurray","AB","Canada","","","56.65333","-111.22194");
		airports.add(airport);
		
		airport = new Airport("ZFM","Fort Mcpherson","NT","Canada","","","67.4075","-134.86056");
		airports.add(airport);
		
		airport = new Airport("RSW","Fort Myers","FL","US","","1","26.53617","-81.75517");
		airports.add(airport);
		
		airport = new Airport("YYE","Fort Nelson","BC","Canada","","","58.83639","-122.59694");
		airports.add(airport);
		
		airport = new Airport("YFS","Fort Simpson","NT","Canada","","","61.76028","-121.23667");
		airports.add(airport);
		
		// Fort Smith appears twice, "AR" here with country "US" and "NT" next with "Canada". Both
		// leave the sixth field empty, so code, region and country separate them.
		airport = new Airport("FSM","Fort Smith","AR","US","","","35.33658","-94.36744");
		airports.add(airport);
		
		// Second Fort Smith; the country string "Canada" and code "YSM" separate it from the
		// Arkansas entry.
		airport = new Airport("YSM","Fort Smith","NT","Canada","","","60.02028","-111.96194");
		airports.add(airport);
		
		airport = new Airport("YXJ","Fort St John","BC","Canada","","","56.23806","-120.74028");
		airports.add(airport);
		
		airport = new Airport("FWA","Fort Wayne","IN","US","","1","40.97847","-85.19517");
		airports.add(airport);
		
		airport = new Airport("FYU","Fort Yukon","AK","US","","","66.57149","-145.25042");
		airports.add(airport);
		
		// Fortaleza follows "Fort Yukon" because in character order the space after "Fort" comes
		// before the letter "a". Its fifth argument is "Pinto Martins".
		airport = new Airport("FOR","Fortaleza","","Brazil","Pinto Martins","","-3.77628","-38.53256");
		airports.add(airport);
		
		// Frankfurt has "1" in the sixth field; Berlin above leaves it empty though both share the
		// country string "Germany".
		airport = new Airport("FRA","Frankfurt","","Germany","","1","50.02642","8.54312");
		airports.add(airport);
		
		airport = new Airport("FKL","Franklin","PA","US","","","41.37787","-79.86036");
		airports.add(airport);
		
		airport = new Airport("YFC","Fredericton","NB","Canada","","1","45.86889","-66.53722");
		airports.add(airport);
		
		airport = new Airport("FPO","Freeport","","Bahamas","","","26.55869","-78.69555");
		airports.add(airport);
		
		airport = new Airport("FAT","Fresno","CA","US","","1","36.77619","-119.71814");
		airports.add(airport);
		
		// "Ft. Collins/Loveland" comes after "Fresno" because "Ft" sorts after "Fr", so it sits
		// apart from the "Fort" entries; a search on the text "Fort" would not find it.
		airport = new Airport("FNL","Ft. Collins/Loveland","CO","US","","1","40.45183","-105.01134");
		airports.add(airport);
		
		airport = new Airport("FUK","Fukuoka","","Japan","","","33.58664","130.4502");
		airports.add(airport);
		
		airport = new Airport("GNV","Gainesville","FL","US","","1","29.69006","-82.27178");
		airports.add(airport);
		
		airport = new Airport("GAL","Galena","AK","US","","","64.73617","-156.93739");
		airports.add(airport);
		
		airport = new Airport("GAM","Gambell","AK","US","","","63.76677","-171.73282");
		airports.add(airport);
		
		// Gander has "1" in the sixth field, one of several Canadian entries that do, with region
		// "NF".
		airport = new Airport("YQX","Gander","NF","Canada","","1","48.93694","-54.56806");
		airports.add(airport);
		
		airport = new Airport("GCK","Garden City","KS","US","","","37.92753","-100.72442");
		airports.add(airport);
		
		airport = new Airport("YGP","Gaspe","QC","Canada","","","48.77528","-64.47861");
		airports.add(airport);
		
		airport = new Airport("GVA","Geneva","","Switzerland","","","46.23806","6.10895");
		airports.add(airport);
		
		airport = new Airport("GEO","Georgetown","","Guyana","","","6.49855","-58.25412");
		airports.add(airport);
		
		airport = new Airport("GCC","Gillette","WY","US","","","44.34892","-105.53936");
		airports.add(airport);
		
		airport = new Airport("YHK","Gjoa Haven","NU","Canada","","","68.63556","-95.84972");
		airports.add(airport);
		
		// Glacier Park has "1" in the sixth field while nearby Glendive leaves it empty.
		airport = new Airport("FCA","Glacier Park","MT","US","","1","48.31047","-114.256");
		airports.add(airport);
		
		airport = new Airport("GLA","Glasgow","","UK","","","55.87194","-4.43306");
		airports.add(airport);
		
		airport = new Airport("GDV","Glendive","MT","US","","","47.13872","-104.8072");
		airports.add(airport);
		
		airport = new Airport("YYR","Goose Bay","NF","Canada","","","53.31917","-60.42583");
		airports.add(airport);
		
		airport = new Airport("GHB","Governor's Harbour","","Bahamas","","","25.28471","-76.33101");
		airports.add(airport);
		
		airport = new Airport("GCN","Grand Canyon","AZ","US","","1","35.95236","-112.14697");
		airports.add(airport);
		
		airport = new Airport("GCM","Grand Cayman","","Cayman Islands","","","19.29278","-81.35775");
		airports.add(airport);
		
		airport = new Airport("GFK","Grand Forks","ND","US","","","47.94727","-97.17378");
		airports.add(airport);
		
		airport = new Airport("GRI","Grand Island","NE","US","","","40.96754","-98.30964");
		airports.add(airport);
		
		airport = new Airport("GJT","Grand Junction","CO","US","","1","39.12241","-108.52673");
		airports.add(airport);
		
		airport = new Airport("GRR","Grand Rapids","MI","US","","1","42.88083","-85.52281");
		airports.add(airport);
		
		airport = new Airport("YQU","Grande Prairie","AB","Canada","","","55.17972","-118.885");
		airports.add(airport);
		
		airport = new Airport("GBD","Great Bend","KS","US","","","38.34425","-98.85919");
		airports.add(airport);
		
		airport = new Airport("GGT","Great Exuma Island","","Bahamas","","","23.56263","-75.87796");
		airports.add(airport);
		
		airport = new Airport("GTF","Great Falls","MT","US","","","47.48265","-111.37061");
		airports.add(airport);
		
		airport = new Airport("GHC","Great Harbour Cay","","Bahamas","","","25.73833","-77.84011");
		airports.add(airport);
		
		airport = new Airport("GRB","Green Bay","WI","US","","1","44.48464","-88.12972");
		airports.add(airport);
		
		airport = new Airport("GSO","Greensboro","NC","US","","1","36.10133","-79.94112");
		airports.add(airport);
		
		airport = new Airport("GLH","Greenville","MS","US","","","33.48288","-90.98561");
		airports.add(airport);
		
		airport = new Airport("PGV","Greenville","NC","US","","","35.63525","-77.38531");
		airports.add(airport);
		
		airport = new Airport("GSP","Greenville","SC","US","","1","34.89567","-82.21886");
		airports.add(airport);
		
		airport = new Airport("GND","Grenada","","Grenada","","","12.00425","-61.78619");
		airports.add(airport);
		
		airport = new Airport("GDL","Guadalajara","","Mexico","","","20.5218","-103.31117");
		airports.add(airport);
		
		airport = new Airport("BJX","Guanajuato","","Mexico","","","20.99346","-101.48085");
		airports.add(airport);
		
		// This entry follows "Guanajuato" because "Guana" and "Guang" first differ at the fifth
		// letter and "a" sorts before "g".
		airport = new Airport("CAN","Guangzhuo","","China","","1","23.39244","113.29879");
		airports.add(airport);
		
		airport = new Airport("GAO","Guantanamo","","Cuba","","","20.08528","-75.15833");
		airports.add(airport);
		
		airport = new Airport("GUA","Guatemala City","","Guatemala","","","14.58327","-90.52747");
		airports.add(airport);
		
		airport = new Airport("GYE","Guayaquil","","Ecuador","","","-2.15742","-79.88356");
		airports.add(airport);
		
		airport = new Airport("GYM","Guaymas","","Mexico","","","27.96898","-110.92517");
		airports.add(airport);
		
		airport = new Airport("GPT","Gulfport","MS","US","","1","30.40727","-89.0701");
		airports.add(airport);
		
		airport = new Airport("GUC","Gunnison","CO","US","","","38.53394","-106.93303");
		airports.add(airport);
		
		airport = new Airport("GST","Gustavus","AK","US","","","58.42528","-135.70742");
		airports.add(airport);
		
		airport = new Airport("HGR","Hagerstown","MD","US","","","39.7085","-77.7265");
		airports.add(airport);
		
		airport = new Airport("HNS","Haines","AK","US","","","59.24383","-135.52354");
		airports.add(airport);
		
		airport = new Airport("YHZ","Halifax","NS","Canada","","1","44.88083","-63.50861");
		airports.add(airport);
		
		airport = new Airport("YUX","Hall Beach","NU","Canada","","","68.77611","-81.24361");
		airports.add(airport);
		
		airport = new Airport("HAM","Hamburg","","Germany","","","53.63039","9.98823");
		airports.add(airport);
		
		airport = new Airport("YHM","Hamilton","ON","Canada","","1","43.17361","-79.935");
		airports.add(airport);
		
		airport = new Airport("HNM","Hana","HI","US","","","20.79564","-156.01444");
		airports.add(airport);
		
		airport = new Airport("CMX","Hancock","MI","US","","","47.16842","-88.48906");
		airports.add(airport);
		
		// "Harlingen/S Padre Island" is another combined city string; it has "1" in the sixth
		// field.
		airport = new Airport("HRL","Harlingen/S Padre Island","TX","US","","1","26.2285","-97.65439");
		airports.add(airport);
		
		airport = new Airport("MDT","Harrisburg","PA","US","","1","40.1935","-76.7634");
		airports.add(airport);
		
		airport = new Airport("HRO","Harrison","AR","US","","","36.26152","-93.15473");
		airports.add(airport);
		
		airport = new Airport("BDL","Hartford","CT","US","","1","41.93889","-72.68322");
		airports.add(airport);
		
		airport = new Airport("PIB","Hattiesburg/Laurel","MS","US","","","31.46714","-89.33706");
		airports.add(airport);
		
		airport = new Airport("HAV","Havana","","Cuba","","","22.98915","-82.40909");
		airports.add(airport);
		
		airport = new Airport("HVR","Havre","MT","US","","","48.54297","-109.76233");
		airports.add(airport);
		
		airport = new Airport("YGV","Havre Saint Pierre","QC","Canada","","","50.28194","-63.61139");
		airports.add(airport);
		
		airport = new Airport("YHY","Hay River","NT","Canada","","","60.83972","-115.78278");
		airports.add(airport);
		
		airport = new Airport("HDN","Hayden","CO","US","","","40.48117","-107.21767");
		airports.add(airport);
		
		airport = new Airport("HYS","Hays","KS","US","","","38.84222","-99.27317");
		airports.add(airport);
		
		airport = new Airport("HLN","Helena","MT","US","","","46.60681","-111.98275");
		airports.add(airport);
		
		airport = new Airport("HEL","Helsinki","","Finland","","","60.31722","24.96333");
		airports.add(airport);
		
		airport = new Airport("HMO","Hermosillo","","Mexico","","","29.09586","-111.04786");
		airports.add(airport);
		
		airport = new Airport("HIB","Hibbing","MN","US","","","47.3866","-92.83899");
		airports.add(airport);
		
		airport = new Airport("YOJ","High Level","AB","Canada","","","58.62139","-117.16472");
		airports.add(airport);
		
		airport = new Airport("ITO","Hilo","HI","US","","1","19.72026","-155.04847");
		airports.add(airport);
		
		airport = new Airport("HHH","Hilton Head Island","SC","US","","","32.22436","-80.69747");
		airports.add(airport);
		
		airport = new Airport("HIJ","Hiroshima","","Japan","","","34.43611","132.91944");
		airports.add(airport);
		
		airport = new Airport("HOG","Holguin","","Cuba","","","20.78559","-76.31511");
		airports.add(airport);
		
		airport = new Airport("YHI","Holman","NT","Canada","","","70.76306","-117.80583");
		airports.add(airport);
		
		airport = new Airport("HOM","Homer","AK","US","","","59.64556","-151.47658");
		airports.add(airport);
		
		// Hong Kong uses the country string "China", the same value as Beijing and the later
		// Shanghai entry, and has "1" in the sixth field.
		airport = new Airport("HKG","Hong Kong","","China","","1","22.30892","113.9146");
		airports.add(airport);
		
		airport = new Airport("HNL","Honolulu","HI","US","","1","21.31868","-157.92243");
		airports.add(airport);
		
		airport = new Airport("HNH","Hoonah","AK","US","","","58.09609","-135.4097");
		airports.add(airport);
		
		airport = new Airport("HPB","Hooper Bay","AK","US","","","61.52386","-166.14664");
		airports.add(airport);
		
		airport = new Airport("HOT","Hot Springs","AR","US","","","34.47803","-93.09622");
		airports.add(airport);
		
		// Houston appears twice with fifth arguments "Intercontinental" here and "Hobby" next;
		// both have "1", so the code and the fifth field are what separate them.
		airport = new Airport("IAH","Houston","TX","US","Intercontinental","1","29.98443","-95.34144");
		airports.add(airport);
		
		// Second Houston, separated from the entry above by code "HOU" and fifth argument "Hobby".
		airport = new Airport("HOU","Houston","TX","US","Hobby","1","29.64542","-95.27889");
		airports.add(airport);
		
		airport = new Airport("HUX","Huatulco","","Mexico","","","15.77532","-96.26257");
		airports.add(airport);
		
		airport = new Airport("HTS","Huntington","WV","US","","","38.36667","-82.55803");
		airports.add(airport);
		
		airport = new Airport("HSV","Huntsville","AL","US","","1","34.63719","-86.77506");
		airports.add(airport);
		
		airport = new Airport("HON","Huron","SD","US","","","44.38519","-98.22856");
		airports.add(airport);
		
		airport = new Airport("HSL","Huslia","AK","US","","","65.69786","-156.35139");
		airports.add(airport);
		
		airport = new Airport("HYA","Hyannis","MA","US","","","41.66934","-70.28036");
		airports.add(airport);
		
		airport = new Airport("IDA","Idaho Falls","ID","US","","1","43.51372","-112.07075");
		airports.add(airport);
		
		airport = new Airport("OKJ","Iki","","Japan","","","33.74903","129.78542");
		airports.add(airport);
		
		airport = new Airport("YGR","Iles De La Madeleine","QC","Canada","","","47.42472","-61.77806");
		airports.add(airport);
		
		airport = new Airport("ILI","Iliamna","AK","US","","","59.75558","-154.91775");
		airports.add(airport);
		
		airport = new Airport("IPL","Imperial","CA","US","","","32.83422","-115.57874");
		airports.add(airport);
		
		airport = new Airport("IND","Indianapolis","IN","US","","1","39.7173","-86.29466");
		airports.add(airport);
		
		airport = new Airport("INL","International Falls","MN","US","","","48.56558","-93.40217");
		airports.add(airport);
		
		airport = new Airport("YEV","Inuvik","NT","Canada","","","68.30417","-133.48278");
		airports.add(airport);
		
		airport = new Airport("IYK","Inyokern","CA","US","","","35.65874","-117.82953");
		airports.add(airport);
		
		airport = new Airport("YFB","Iqaluit","NU","Canada","","","63.75639","-68.55583");
		airports.add(airport);
		
		airport = new Airport("IMT","Iron Mountain Kingsford","MI","US","","","45.81836","-88.11456");
		airports.add(airport);
		
		airport = new Airport("IWD","Ironwood","MI","US","","","46.52747","-90.1314");
		airports.add(airport);
		
		airport = new Airport("VQS","Isla De Vieques","PR","US","","","18.13481","-65.49362");
		airports.add(airport);
		
		airport = new Airport("ISB","Islamabad","","Pakistan","","","33.61665","73.09923");
		airports.add(airport);
		
		airport = new Airport("ISP","Islip","NY","US","","1","40.79525","-73.10022");
		airports.add(airport);
		
		airport = new Airport("IST","Istanbul","","Turkey","","","40.97689","28.82111");
		airports.add(airport);
		
		airport = new Airport("ITH","Ithaca","NY","US","","","42.49136","-76.45872");
		airports.add(airport);
		
		airport = new Airport("YIK","Ivujivik","QC","Canada","","","62.41733","-77.92528");
		airports.add(airport);
		
		airport = new Airport("ZIH","Ixtapa","","Mexico","","","17.60157","-101.46054");
		airports.add(airport);
		
		// Jackson appears twice, "MS" here with "1" and "TN" next without; "Jackson Hole" follows
		// as a separate city string that starts with the same word.
		airport = new Airport("JAN","Jackson","MS","US","","1","32.31117","-90.07589");
		airports.add(airport);
		
		airport = new Airport("MKL","Jackson","TN","US","","","35.59989","-88.91561");
		airports.add(airport);
		
		airport = new Airport("JAC","Jackson Hole","WY","US","","1","43.60733","-110.73775");
		airports.add(airport);
		
		airport = new Airport("JAX","Jacksonville","FL","US","","1","30.49406","-81.68786");
		airports.add(airport);
		
		airport = new Airport("OAJ","Jacksonville","NC","US","","","34.82916","-77.61214");
		airports.add(airport);
		
		airport = new Airport("JMS","Jamestown","ND","US","","","46.92972","-98.67819");
		airports.add(airport);
		
		airport = new Airport("JHW","Jamestown","NY","US","","","42.15339","-79.25803");
		airports.add(airport);
		
		airport = new Airport("JED","Jeddah","","Saudi Arabia","","","21.67956","39.15654");
		airports.add(airport);
		
		airport = new Airport("JNB","Johannesburg","","South Africa","","","-26.13917","28.246");
		airports.add(airport);
		
		airport = new Airport("JST","Johnstown","PA","US","","","40.31611","-78.83394");
		airports.add(airport);
		
		airport = new Airport("JBR","Jonesboro","AR","US","","","35.83171","-90.64642");
		airports.add(airport);
		
		airport = new Airport("JLN","Joplin","MO","US","","","37.15181","-94.49827");
		airports.add(airport);
		
		airport = new Airport("JNU","Juneau","AK","US","","1","58.35497","-134.57628");
		airports.add(airport);
		
		// "Kahului, Maui" contains a comma inside the city string. Because it sits inside the
		// quotes it stays one argument; splitting these values on commas would break this entry in
		// two.
		airport = new Airport("OGG","Kahului, Maui","HI","US","","1","20.89865","-156.43046");
		airports.add(airport);
		
		// "Kailua-Kona" has a hyphen inside the city string and "1" in the sixth field.
		airport = new Airport("KOA","Kailua-Kona","HI","US","","1","19.73877","-156.04563");
		airports.add(airport);
		
		airport = new Airport("KAE","Kake","AK","US","","","56.96136","-133.91026");
		airports.add(airport);
		
		airport = new Airport("AZO","Kalamazoo","MI","US","","","42.23439","-85.55156");
		airports.add(airport);
		
		airport = new Airport("LUP","Kalaupapa","HI","US","","","21.21104","-156.9736");
		airports.add(airport);
		
		airport = new Airport("KAL","Kaltag","AK","US","","","64.31898","-158.74131");
		airports.add(airport);
		
		airport = new Airport("YKA","Kamloops","BC","Canada","","","50.70222","-120.44444");
		airports.add(airport);

		airport = new Airport("MUE","Kamuela","HI","US","","","20.00133","-155.66811");
		airports.add(airport);
		
		airport = new Airport("MCI","Kansas City","MO","US","","1","39.29761","-94.71391");
		airports.add(airport);
		
		airport = new Airport("YYU","Kapuskasing","ON","Canada","","","49.41389","-82.4675");
		airports.add(airport);
		
		airport = new Airport("KHI","Karachi","","Pakistan","","","24.90655","67.1608");
		airports.add(airport);
		
		airport = new Airport("KYK","Karluk","AK","US","","","57.56609","-154.45388");
		airports.add(airport);
		
		airport = new Airport("KUK","Kasigluk","AK","US","","","60.87333","-162.52431");
		airports.add(airport);
		
		airport = new Airport("MKK","Kaunakakai","HI","US","","","21.15289","-157.09626");
		airports.add(airport);
		
		airport = new Airport("EAR","Kearney","NE","US","","","40.72703","-99.00678");
		airports.add(airport);
		
		airport = new Airport("YLW","Kelowna","BC","Canada","","1","49.95611","-119.37778");
		airports.add(airport);
		
		airport = new Airport("ENA","Kenai","AK","US","","","60.57331","-151.24478");
		airports.add(airport);
		
		airport = new Airport("YQK","Kenora","ON","Canada","","","49.78833","-94.36306");
		airports.add(airport);
		
		airport = new Airport("KTN","Ketchikan","AK","US","","","55.35408","-131.71122");
		airports.add(airport);
		
		airport = new Airport("EYW","Key West","FL","US","","1","24.55611","-81.75956");
		airports.add(airport);
		
		airport = new Airport("IAN","Kiana","AK","US","","","66.97595","-160.43653");
		airports.add(airport);
		
		airport = new Airport("KBP","Kiev","","Ukraine","","","50.345","30.89472");
		airports.add(airport);
		
		airport = new Airport("KVC","King Cove","AK","US","","","55.11635","-162.26623");
		airports.add(airport);
		
		airport = new Airport("AKN","King Salmon","AK","US","","","58.67649","-156.64869");
		airports.add(airport);
		
		airport = new Airport("IGM","Kingman","AZ","US","","","35.25947","-113.93806");
		airports.add(airport);
		
		// Kingston appears twice: Jamaica here with an empty region, and Ontario next with "ON"
		// and country "Canada". The country string separates them.
		airport = new Airport("KIN","Kingston","","Jamaica","","","17.93567","-76.7875");
		airports.add(airport);
		
		// Second Kingston; code "YGK", region "ON" and country "Canada" separate it from the
		// Jamaican entry.
		airport = new Airport("YGK","Kingston","ON","Canada","","","44.22528","-76.59694");
		airports.add(airport);
		
		airport = new Airport("IRK","Kirksville","MO","US","","","40.0935","-92.54492");
		airports.add(airport);
		
		airport = new Airport("YKF","Kitchener","ON","Canada","","","43.46083","-80.37861");
		airports.add(airport);
		
		airport = new Airport("KVL","Kivalina","AK","US","","","67.73615","-164.5635");
		airports.add(airport);
		
		airport = new Airport("LMT","Klamath Falls","OR","US","","","42.15614","-121.73319");
		airports.add(airport);
		
		airport = new Airport("TYS","Knoxville","TN","US","","1","35.81097","-83.99403");
		airports.add(airport);
		
		airport = new Airport("ADQ","Kodiak","AK","US","","","57.74997","-152.49386");
		airports.add(airport);
		
		airport = new Airport("KKH","Kongiganak","AK","US","","","59.96081","-162.88125");
		airports.add(airport);
		
		airport = new Airport("ROR","Koror","","Palau","","","7.36765","134.54416");
		airports.add(airport);

		airport = new Airport("KOT","Kotlik","AK","US","","","63.03058","-163.53264");
		airports.add(airport);
		
		airport = new Airport("OTZ","Kotzebue","AK","US","","","66.88469","-162.5985");
		airports.add(airport);
		
		airport = new Airport("KKA","Koyuk","AK","US","","","64.93949","-161.15427");
		airports.add(airport);
		
		airport = new Airport("KRK","Krakow","","Poland","","","50.07773","19.78484");
		airports.add(airport);
		
		airport = new Airport("KUL","Kuala Lumpur","","Malaysia","","","2.74558","101.70992");
		airports.add(airport);
		
		airport = new Airport("YBB","Kugaaruk","NU","Canada","","","68.53444","-89.80806");
		airports.add(airport);
		
		airport = new Airport("YCO","Kugluktuk","NU","Canada","","","67.81667","-115.14389");
		airports.add(airport);
		
		airport = new Airport("YVP","Kuujjuaq","QC","Canada","","","58.09611","-68.42694");
		airports.add(airport);
		
		airport = new Airport("KWI","Kuwait","","Kuwait","","","29.22657","47.96893");
		airports.add(airport);
		
		airport = new Airport("LSE","La Crosse","WI","US","","","43.87927","-91.25664");
		airports.add(airport);
		
		airport = new Airport("YGL","La Grande","QC","Canada","","","53.62528","-77.70417");
		airports.add(airport);
		
		airport = new Airport("SAP","La Mesa","","Honduras","","","15.45264","-87.92356");
		airports.add(airport);
		
		// La Paz appears twice, Bolivia here and Mexico next, both with an empty region. Only
		// code, country and decimal strings differ; the Bolivian entry's seventh string is
		// negative and the Mexican one's positive.
		airport = new Airport("LPB","La Paz","","Bolivia","","","-16.51334","-68.19226");
		airports.add(airport);
		
		// Second La Paz, separated from the Bolivian entry by code "LAP" and country "Mexico".
		airport = new Airport("LAP","La Paz","","Mexico","","","24.07269","-110.36248");
		airports.add(airport);
		
		airport = new Airport("LRM","La Romana","","Dominican Republic","","","18.45071","-68.91183");
		airports.add(airport);
		
		airport = new Airport("LFT","Lafayette","LA","US","","1","30.20525","-91.98761");
		airports.add(airport);
		
		airport = new Airport("LOS","Lagos","","Nigeria","","","6.57737","3.32116");
		airports.add(airport);
		
		airport = new Airport("JHM","Lahaina","HI","US","","","20.96294","-156.67303");
		airports.add(airport);
		
		airport = new Airport("LHE","Lahore","","Pakistan","","","31.52156","74.40359");
		airports.add(airport);
		
		airport = new Airport("LCH","Lake Charles","LA","US","","","30.12608","-93.22342");
		airports.add(airport);
		
		airport = new Airport("LNY","Lanai City","HI","US","","","20.78561","-156.95142");
		airports.add(airport);
		
		airport = new Airport("LNS","Lancaster","PA","US","","","40.12236","-76.29436");
		airports.add(airport);
		
		airport = new Airport("LAN","Lansing","MI","US","","1","42.77867","-84.58669");
		airports.add(airport);
		
		airport = new Airport("LAR","Laramie","WY","US","","","41.31206","-105.675");
		airports.add(airport);
		
		airport = new Airport("LRD","Laredo","TX","US","","","27.5438","-99.46153");
		airports.add(airport);
		
		airport = new Airport("KLN","Larsen Bay","AK","US","","","57.53508","-153.97667");
		airports.add(airport);
		
		airport = new Airport("LAS","Las Vegas","NV","US","","1","36.08006","-115.15225");
		airports.add(airport);
		
		airport = new Airport("LAW","Lawton","OK","US","","","34.56771","-98.41664");
		airports.add(airport);
		
		airport = new Airport("LEB","Lebanon","NH","US","","","43.62611","-72.30419");
		airports.add(airport);
		
		airport = new Airport("YQL","Lethbridge","AB","Canada","","","49.63028","-112.79972");
		airports.add(airport);
		
		airport = new Airport("LWB","Lewisburg","WV","US","","","37.85831","-80.39947");
		airports.add(airport);
		
		airport = new Airport("LWS","Lewiston","ID","US","","","46.3745","-117.01539");
		airports.add(airport);
		
		airport = new Airport("LWT","Lewistown","MT","US","","","47.04925","-109.46669");
		airports.add(airport);
		
		airport = new Airport("LEX","Lexington","KY","US","","1","38.0365","-84.60589");
		airports.add(airport);
		
		airport = new Airport("LBL","Liberal","KS","US","","","37.04422","-100.95986");
		airports.add(airport);
						
		airport = new Airport("LIR","Liberia","","Costa Rica","","","10.59329","-85.54441");
		airports.add(airport);
		
		// "Lihue, Kauai" is another city string holding a comma inside the quotes, like "Kahului,
		// Maui" above; it is still one argument.
		airport = new Airport("LIH","Lihue, Kauai","HI","US","","1","21.97598","-159.33896");
		airports.add(airport);
		
		airport = new Airport("LIM","Lima","","Peru","","","-12.02189","-77.11432");
		airports.add(airport);
		
		airport = new Airport("LNK","Lincoln","NE","US","","1","40.85097","-96.75925");
		airports.add(airport);
		
		airport = new Airport("LIS","Lisbon","","Portugal","","","38.78131","-9.13592");
		airports.add(airport);
		
		airport = new Airport("LIT","Little Rock","AR","US","","1","34.72944","-92.22431");
		airports.add(airport);

		airport = new Airport("YLL","Lloydminster","AB","Canada","","","53.30917","-110.0725");
		airports.add(airport);
		
		// London appears four times. This first entry has country "UK", fifth argument "Heathrow"
		// and "1"; the next has "Gatwick" and "1"; the third leaves both fields empty; the fourth
		// is in Canada.
		airport = new Airport("LHR","London","","UK","Heathrow","1","51.4775","-0.46139");
		airports.add(airport);
		
		// Second London, sharing city, empty region and country with Heathrow; the code "LGW" and
		// the fifth argument "Gatwick" separate them.
		airport = new Airport("LGW","London","","UK","Gatwick","1","51.14806","-0.19028");
		airports.add(airport);
		
		// The third London leaves the fifth and sixth fields empty, and its eighth string
		// "0.05528" is positive while the two London entries above are negative, so that sign
		// changes within one city name.
		airport = new Airport("LCY","London","","UK","","","51.50528","0.05528");
		airports.add(airport);
		
		// The fourth London is in Canada with region "ON". An exact match on "London" therefore
		// returns four objects from two countries; only code, region, country or the fifth field
		// narrows it down.
		airport = new Airport("YXU","London","ON","Canada","","1","43.03556","-81.15389");
		airports.add(airport);
		
		airport = new Airport("LGB","Long Beach","CA","US","","1","33.81772","-118.15161");
		airports.add(airport);
		
		airport = new Airport("GGG","Longview","TX","US","","","32.38401","-94.71149");
		airports.add(airport);
		
		airport = new Airport("LTO","Loreto","","Mexico","","","25.98919","-111.34836");
		airports.add(airport);
		
		airport = new Airport("LAX","Los Angeles","CA","US","","1","33.94252","-118.40716");
		airports.add(airport);
		
		airport = new Airport("SDF","Louisville","KY","US","","1","38.17409","-85.7365");
		airports.add(airport);
		
		airport = new Airport("LBB","Lubbock","TX","US","","1","33.66364","-101.82278");
		airports.add(airport);
		
		airport = new Airport("LYH","Lynchburg","VA","US","","","37.32539","-79.20043");
		airports.add(airport);
		
		airport = new Airport("MCN","Macon","GA","US","","","32.69285","-83.64921");
		airports.add(airport);
		
		airport = new Airport("MED","Madinah","","Saudi Arabia","","","24.55342","39.70506");
		airports.add(airport);
		
		airport = new Airport("MSN","Madison","WI","US","","1","43.13986","-89.33751");
		airports.add(airport);
		
		// Madrid has "1" in the sixth field; Barcelona and Malaga, with the same country string
		// "Spain", leave it empty.
		airport = new Airport("MAD","Madrid","","Spain","","1","40.49356","-3.56676");
		airports.add(airport);
		
		airport = new Airport("MAJ","Majuro Atoll","","Marshall Islands","","","7.06476","171.27202");
		airports.add(airport);
		
		airport = new Airport("AGP","Malaga","","Spain","","","36.6749","-4.49911");
		airports.add(airport);
		
		airport = new Airport("MMH","Mammoth Lakes","CA","US","","","37.62406","-118.83875");
		airports.add(airport);
		
		airport = new Airport("MGA","Managua","","Nicaragua","","","12.14149","-86.16818");
		airports.add(airport);
		
		airport = new Airport("MAO","Manaus","","Brazil","","","-3.03861","-60.04972");
		airports.add(airport);
		
		airport = new Airport("MAN","Manchester","","UK","","","53.35374","-2.27495");
		airports.add(airport);
		
		airport = new Airport("MHT","Manchester","NH","US","","1","42.9328","-71.43574");
		airports.add(airport);
		
		airport = new Airport("MHK","Manhattan","KS","US","","","39.14097","-96.67083");
		airports.add(airport);
		
		airport = new Airport("MNL","Manila","","Philippines","","","14.50865","121.01958");
		airports.add(airport);
		
		airport = new Airport("MBL","Manistee","MI","US","","","44.27247","-86.24689");
		airports.add(airport);
		
		airport = new Airport("MLY","Manley Hot Springs","AK","US","","","64.99756","-150.64413");
		airports.add(airport);
		
		airport = new Airport("ZLO","Manzanillo","","Mexico","","","19.14478","-104.55863");
		airports.add(airport);
		
		airport = new Airport("MAR","Maracaibo","","Venezuela","","","10.55821","-71.72786");
		airports.add(airport);
		
		airport = new Airport("MWA","Marion","IL","US","","","37.75497","-89.01108");
		airports.add(airport);
		
		airport = new Airport("MHH","Marsh Harbour","","Bahamas","","","26.51141","-77.08347");
		airports.add(airport);
		
		airport = new Airport("MCW","Mason City","IA","US","","","43.15779","-93.33126");
		airports.add(airport);
		
		airport = new Airport("MSS","Massena","NY","US","","","44.93583","-74.84556");
		airports.add(airport);
		
		airport = new Airport("ZMT","Masset","BC","Canada","","","54.0275","-132.12528");
		airports.add(airport);
		
		airport = new Airport("MAZ","Mayaguez","PR","US","","","18.25569","-67.14847");
		airports.add(airport);
		
		airport = new Airport("MZT","Mazatlan","","Mexico","","","23.16136","-106.26607");
		airports.add(airport);
		
		airport = new Airport("MFE","McAllen","TX","US","","1","26.17583","-98.23861");
		airports.add(airport);
		
		airport = new Airport("MCK","McCook","NE","US","","","40.20628","-100.59208");
		airports.add(airport);
		
		airport = new Airport("MCG","McGrath","AK","US","","","62.95275","-155.60567");
		airports.add(airport);
		
		// Medellin carries the fifth argument "J M Cordova", a label with spaces between single
		// letters; the fifth field is free text like the others.
		airport = new Airport("MDE","Medellin","","Colombia","J M Cordova","","6.16454","-75.42312");
		airports.add(airport);
		
		airport = new Airport("MFR","Medford","OR","US","","1","42.37422","-122.8735");
		airports.add(airport);
		
		airport = new Airport("YXH","Medicine Hat","AB","Canada","","","50.01889","-110.72083");
		airports.add(airport);
		
		airport = new Airport("MYU","Mekoryuk","AK","US","","","60.37142","-166.27061");
		airports.add(airport);
		
		// Melbourne appears twice: Australia here with a negative seventh string, and Florida next
		// with "FL", "US" and "1".
		airport = new Airport("MEL","Melbourne","","Australia","","","-37.67333","144.84333");
		airports.add(airport);
		
		// Second Melbourne; region "FL" and the "1" in the sixth field separate it from the
		// Australian entry.
		airport = new Airport("MLB","Melbourne","FL","US","","1","28.10275","-80.64526");
		airports.add(airport);
		
		airport = new Airport("MEM","Memphis","TN","US","","1","35.04242","-89.97667");
		airports.add(airport);
		
		airport = new Airport("MCE","Merced","CA","US","","","37.28475","-120.51392");
		airports.add(airport);
		
		airport = new Airport("MID","Merida","","Mexico","","","20.93698","-89.65767");
		airports.add(airport);
		
		airport = new Airport("MEI","Meridian","MS","US","","","32.33262","-88.75187");
		airports.add(airport);
		
		// A city string of "Mexico" with country "US" shows that the city and country fields can
		// hold the same word for unrelated entries. It comes before "Mexico City" because "Mexico"
		// is a prefix of that string.
		airport = new Airport("MYJ","Mexico","MO","US","","","39.15751","-91.81827");
		airports.add(airport);
		
		// Mexico City has country "Mexico", the same word used as the city string in the entry
		// above; a comparison must pick the right field to avoid matching both.
		airport = new Airport("MEX","Mexico City","","Mexico","","","19.4363","-99.0721");
		airports.add(airport);
		
		airport = new Airport("MIA","Miami","FL","US","","1","25.79536","-80.29012");
		airports.add(airport);
		
		airport = new Airport("MAF","Midland","TX","US","","1","31.94253","-102.20191");
		airports.add(airport);
		
		airport = new Airport("MXP","Milan","","Italy","","","45.63061","8.72811");
		airports.add(airport);
		
		airport = new Airport("MLS","Miles City","MT","US","","","46.42797","-105.88625");
		airports.add(airport);
		
		airport = new Airport("MKE","Milwaukee","WI","US","","1","42.94722","-87.89658");
		airports.add(airport);
		
		airport = new Airport("MSP","Minneapolis","MN","US","","1","44.88196","-93.22177");
		airports.add(airport);
		
		airport = new Airport("MOT","Minot","ND","US","","","48.25764","-101.27803");
		airports.add(airport);
		
		airport = new Airport("MSO","Missoula","MT","US","","","46.91631","-114.09056");
		airports.add(airport);
		
		airport = new Airport("CNY","Moab","UT","US","","1","38.75496","-109.75484");
		airports.add(airport);
		
		airport = new Airport("MOB","Mobile","AL","US","","1","30.69142","-88.24283");
		airports.add(airport);
		
		airport = new Airport("MOD","Modesto","CA","US","","","37.62582","-120.95442");
		airports.add(airport);
		
		airport = new Airport("MLI","Moline","IL","US","","1","41.44829","-90.50752");
		airports.add(airport);
		
		airport = new Airport("YQM","Moncton","NB","Canada","","1","46.11222","-64.67861");
		airports.add(airport);
		
		airport = new Airport("MLU","Monroe","LA","US","","","32.51087","-92.03769");
		airports.add(airport);
		
		airport = new Airport("YYY","Mont Joli","QC","Canada","","","48.60861","-68.20806");
		airports.add(airport);
		
		airport = new Airport("YTM","Mont Tremblant","QC","Canada","","","46.40944","-74.78");
		airports.add(airport);
		
		airport = new Airport("MBJ","Montego Bay","","Jamaica","","","18.50372","-77.91336");
		airports.add(airport);
		
		airport = new Airport("MRY","Monterey","CA","US","","","36.587","-121.84294");
		airports.add(airport);
		
		airport = new Airport("MTY","Monterrey","","Mexico","","","25.77849","-100.10688");
		airports.add(airport);
		
		airport = new Airport("MVD","Montevideo","","Uruguay","","","-34.83842","-56.03081");
		airports.add(airport);
		
		airport = new Airport("MGM","Montgomery","AL","US","","","32.30064","-86.39397");
		airports.add(airport);
		
		// Montreal appears twice: this entry has "1" and an empty fifth argument, the next has "St
		// Hubert" and no "1"; both share region "QC" and country "Canada".
		airport = new Airport("YUL","Montreal","QC","Canada","","1","45.46806","-73.74139");
		airports.add(airport);
		
		// Second Montreal, separated from the one above by code "YHU", fifth argument "St Hubert"
		// and the empty sixth field.
		airport = new Airport("YHU","Montreal","QC","Canada","St Hubert","","45.5175","-73.41694");
		airports.add(airport);
		
		airport = new Airport("MTJ","Montrose","CO","US","","","38.5098","-107.89424");
		airports.add(airport);
		
		airport = new Airport("YMO","Moosonee","ON","Canada","","","51.29111","-80.60778");
		airports.add(airport);
		
		airport = new Airport("MLM","Morelio","","Mexico","","","19.84994","-101.0255");
		airports.add(airport);
		
		airport = new Airport("MGW","Morgantown","WV","US","","","39.64291","-79.91631");
		airports.add(airport);
		
		// Moscow appears twice with fifth arguments "Sheremetyevo" here and "Domodedovo" next;
		// neither has "1", so the fifth field and code separate them.
		airport = new Airport("SVO","Moscow","","Russia","Sheremetyevo","","55.97264","37.41459");
		airports.add(airport);
		
		// Second Moscow, separated from the entry above by code "DME" and fifth argument
		// "Domodedovo".
		airport = new Airport("DME","Moscow","","Russia","Domodedovo","","55.40879","37.90631");
		airports.add(airport);
		
		airport = new Airport("MWH","Moses Lake","WA","US","","","47.20858","-119.31914");
		airports.add(airport);
		
		airport = new Airport("CWA","Mosinee","WI","US","","","44.77762","-89.66678");
		airports.add(airport);
		
		airport = new Airport("BOM","Mumbai","","India","","","19.08869","72.86792");
		airports.add(airport);
		
		airport = new Airport("MUC","Munich","","Germany","","1","48.35378","11.78609");
		airports.add(airport);
		
		airport = new Airport("MSL","Muscle Shoals","AL","US","","","34.74531","-87.61022");
		airports.add(airport);
		
		airport = new Airport("MKG","Muskegon","MI","US","","","43.16767","-86.23544");
		airports.add(airport);
		
		airport = new Airport("MYR","Myrtle Beach","SC","US","","1","33.67975","-78.92833");
		airports.add(airport);
		
		// Nadi's eighth string "177.44338" is the largest positive value in that position in the
		// list, close to the "-176.64603" of Adak; values near both ends of the range appear.
		airport = new Airport("NAN","Nadi","","Fiji","","","-17.75539","177.44338");
		airports.add(airport);
		
		airport = new Airport("NGO","Nagoya","","Japan","","","34.85841","136.80541");
		airports.add(airport);
		
		airport = new Airport("YCD","Nanaimo","BC","Canada","","","49.05233","-123.87017");
		airports.add(airport);
		
		airport = new Airport("YSR","Nanisivik","NU","Canada","","","72.98222","-84.61361");
		airports.add(airport);
		
		airport = new Airport("ACK","Nantucket","MA","US","","","41.25305","-70.06018");
		airports.add(airport);
		
		airport = new Airport("BNA","Nashville","TN","US","","1","36.12447","-86.67819");
		airports.add(airport);
		
		airport = new Airport("NAS","Nassau","","Bahamas","","","25.03896","-77.46623");
		airports.add(airport);
		
		airport = new Airport("YNA","Natashquan","QC","Canada","","","50.19","-61.78917");
		airports.add(airport);
		
		airport = new Airport("EWB","New Bedford","MA","US","","","41.67614","-70.95694");
		airports.add(airport);
		
		airport = new Airport("EWN","New Bern","NC","US","","","35.07297","-77.04294");
		airports.add(airport);
		
		airport = new Airport("HVN","New Haven","CT","US","","","41.26375","-72.88681");
		airports.add(airport);
		
		airport = new Airport("MSY","New Orleans","LA","US","","1","29.99339","-90.25803");
		airports.add(airport);
		
		// New York appears twice with fifth arguments "Kennedy" here and "LaGuardia" next, both
		// with "1". Newark follows as its own city string, so an exact match on "New York" does
		// not include it.
		airport = new Airport("JFK","New York","NY","US","Kennedy","1","40.63975","-73.77893");
		airports.add(airport);
		
		// Second New York, separated from the entry above by code "LGA" and fifth argument
		// "LaGuardia".
		airport = new Airport("LGA","New York","NY","US","LaGuardia","1","40.77725","-73.87261");
		airports.add(airport);
		
		airport = new Airport("EWR","Newark","NJ","US","","1","40.6925","-74.16867");
		airports.add(airport);
		
		airport = new Airport("SWF","Newburgh","NY","US","","1","41.50411","-74.10483");
		airports.add(airport);
		
		airport = new Airport("ONP","Newport","OR","US","","","44.58036","-124.05792");
		airports.add(airport);
		
		airport = new Airport("PHF","Newport News","VA","US","","1","37.13189","-76.49297");
		airports.add(airport);
		
		airport = new Airport("IAG","Niagara Falls","NY","US","","","43.10733","-78.94619");
		airports.add(airport);
		
		airport = new Airport("NCE","Nice","","France","","","43.66067","7.21758");
		airports.add(airport);
		
		airport = new Airport("KIJ","Niigata","","Japan","","","37.95589","139.12072");
		airports.add(airport);
		
		airport = new Airport("IKO","Nikolski","AK","US","","","52.94156","-168.84903");
		airports.add(airport);
		
		airport = new Airport("WTK","Noatak","AK","US","","","67.56107","-162.98035");
		airports.add(airport);
		
		airport = new Airport("OME","Nome","AK","US","","","64.5122","-165.44525");
		airports.add(airport);
		
		airport = new Airport("ORV","Noorvik","AK","US","","","66.81753","-161.02225");
		airports.add(airport);
		
		airport = new Airport("ORF","Norfolk","VA","US","","1","36.89461","-76.20122");
		airports.add(airport);
		
		airport = new Airport("YVQ","Norman Wells","NT","Canada","","","65.28162","-126.79822");
		airports.add(airport);
		
		airport = new Airport("YYB","North Bay","ON","Canada","","","46.36361","-79.42278");
		airports.add(airport);
		
		airport = new Airport("OTH","North Bend","OR","US","","","43.41694","-124.24703");
		airports.add(airport);
		
		airport = new Airport("ELH","North Eleuthera","","Bahamas","","","25.47486","-76.68349");
		airports.add(airport);
		
		airport = new Airport("LBF","North Platte","NE","US","","","41.12622","-100.68367");
		airports.add(airport);
		
		airport = new Airport("NUL","Nulato","AK","US","","","64.72931","-158.07422");
		airports.add(airport);
		
		airport = new Airport("NUP","Nunapitchuk","AK","US","","","60.90601","-162.44059");
		airports.add(airport);
	
		airport = new Airport("OAK","Oakland","CA","US","","1","37.72131","-122.22072");
		airports.add(airport);
		
		airport = new Airport("OAX","Oaxaca","","Mexico","","","16.99991","-96.72664");
		airports.add(airport);
		
		airport = new Airport("OGS","Ogdensburg","NY","US","","","44.68186","-75.4655");
		airports.add(airport);
		
		airport = new Airport("VPS","Okaloosa County","FL","US","","1","30.48333","-86.52533");
		airports.add(airport);
		
		airport = new Airport("OKC","Oklahoma City","OK","US","","1","35.39309","-97.60073");
		airports.add(airport);
		
		airport = new Airport("YOC","Old Crow","YK","Canada","","","67.57056","-139.83917");
		airports.add(airport);
		
		airport = new Airport("OLH","Old Harbor","AK","US","","","57.2181","-153.26975");
		airports.add(airport);
		
		airport = new Airport("OMA","Omaha","NE","US","","1","41.30317","-95.89407");
		airports.add(airport);
		
		airport = new Airport("ONT","Ontario","CA","US","","1","34.056","-117.60119");
		airports.add(airport);
		
		airport = new Airport("SNA","Orange County","CA","US","","1","33.67567","-117.86822");
		airports.add(airport);
		
		airport = new Airport("MCO","Orlando","FL","US","","1","28.42939","-81.30899");
		airports.add(airport);
		
		airport = new Airport("KIX","Osaka","","Japan","","","34.42731","135.24407");
		airports.add(airport);
		
		airport = new Airport("OSL","Oslo","","Norway","","","60.19392","11.10036");
		airports.add(airport);
		
		airport = new Airport("YOW","Ottawa","ON","Canada","","1","45.3225","-75.66917");
		airports.add(airport);
		
		airport = new Airport("OWB","Owensboro","KY","US","","","37.73883","-87.16683");
		airports.add(airport);
		
		airport = new Airport("OXR","Oxnard","CA","US","","","34.20081","-119.20722");
		airports.add(airport);
		
		airport = new Airport("PAH","Paducah","KY","US","","","37.06029","-88.77296");
		airports.add(airport);
		
		airport = new Airport("PGA","Page","AZ","US","","","36.92608","-111.44836");
		airports.add(airport);
		
		airport = new Airport("PPG","Pago Pago","","American Samoa","","","-14.331","-170.7105");
		airports.add(airport);
		
		airport = new Airport("PMO","Palermo","","Italy","","","38.18194","13.09944");
		airports.add(airport);
		
		airport = new Airport("PSP","Palm Springs","CA","US","","1","33.82967","-116.50669");
		airports.add(airport);
		
		airport = new Airport("CLO","Palmira","","Colombia","","","3.54322","-76.38158");
		airports.add(airport);
		
		// "Panama City" appears three times: here with country "Panama" and an empty region, then
		// twice with region "FL" and country "US".
		airport = new Airport("PTY","Panama City","","Panama","","","9.07136","-79.38345");
		airports.add(airport);
		
		// First Florida Panama City, with an empty fifth argument; the next entry shares city,
		// region and country and differs by the fifth argument "NW FL Beaches".
		airport = new Airport("PFN","Panama City","FL","US","","","30.21208","-85.68281");
		airports.add(airport);
		
		// Second Florida Panama City. Only the code, the fifth argument and the decimal strings
		// separate it from the entry above.
		airport = new Airport("ECP","Panama City","FL","US","NW FL Beaches","","30.35824","-85.7956");
		airports.add(airport);
		
		airport = new Airport("YXP","Pangnirtung","NU","Canada","","","66.145","-65.71361");
		airports.add(airport);
		
		// Paris appears twice, fifth arguments "DeGaulle" with "1" here and "Orly" with an empty
		// sixth field next. Its eighth string "2.55" has only two decimals.
		airport = new Airport("CDG","Paris","","France","DeGaulle","1","49.01278","2.55");
		airports.add(airport);
		
		// Second Paris, separated from the one above by code "ORY", fifth argument "Orly" and the
		// empty sixth field.
		airport = new Airport("ORY","Paris","","France","Orly","","48.72528","2.35944");
		airports.add(airport);
		
		airport = new Airport("PKB","Parkersburg","WV","US","","","39.3451","-81.4392");
		airports.add(airport);
		
		airport = new Airport("PSC","Pasco","WA","US","","","46.26469","-119.11903");
		airports.add(airport);
		
		airport = new Airport("YPC","Paulatuk","NT","Canada","","","69.36111","-124.05861");
		airports.add(airport);
		
		airport = new Airport("PLN","Pellston","MI","US","","","45.57092","-84.79672");
		airports.add(airport);
		
		airport = new Airport("PDT","Pendleton","OR","US","","","45.69506","-118.84144");
		airports.add(airport);
		
		airport = new Airport("PNS","Pensacola","FL","US","","1","30.47343","-87.18661");
		airports.add(airport);
		
		airport = new Airport("YYF","Penticton","BC","Canada","","","49.46306","-119.60222");
		airports.add(airport);
		
		airport = new Airport("PIA","Peoria","IL","US","","","40.6642","-89.69326");
		airports.add(airport);
		
		airport = new Airport("PSG","Petersburg","AK","US","","","56.80167","-132.94528");
		airports.add(airport);
		
		airport = new Airport("PHL","Philadelphia","PA","US","","1","39.87225","-75.24087");
		airports.add(airport);
		
		// Phoenix appears twice, both with region "AZ" and "1"; this one has an empty fifth
		// argument and the next has "Mesa", so the fifth field and the code separate them.
		airport = new Airport("PHX","Phoenix","AZ","US","","1","33.43428","-112.01158");
		airports.add(airport);
		
		// Second Phoenix, with fifth argument "Mesa"; an exact city match on "Phoenix" returns
		// this and the entry above.
		airport = new Airport("AZA","Phoenix","AZ","US","Mesa","1","33.30783","-111.65547");
		airports.add(airport);
		
		airport = new Airport("YPL","Pickle Lake","ON","Canada","","","51.44639","-90.21417");
		airports.add(airport);
		
		airport = new Airport("PIR","Pierre","SD","US","","","44.38269","-100.28597");
		airports.add(airport);
		
		airport = new Airport("PIT","Pittsburgh","PA","US","","1","40.49147","-80.23286");
		airports.add(airport);
		
		airport = new Airport("PBG","Plattsburgh","NY","US","","","44.65094","-73.46814");
		airports.add(airport);
		
		airport = new Airport("PIH","Pocatello","ID","US","","","42.90981","-112.59592");
		airports.add(airport);
		
		airport = new Airport("PHO","Point Hope","AK","US","","","68.34883","-166.79935");
		airports.add(airport);
		
		airport = new Airport("PIZ","Point Lay","AK","US","","","69.73288","-163.00534");
		airports.add(airport);
		
		airport = new Airport("PSE","Ponce","PR","US","","","18.00831","-66.56303");
		airports.add(airport);
		
		airport = new Airport("YIO","Pond Inlet","NU","Canada","","","72.68333","-77.96667");
		airports.add(airport);
		
		// Ponta Delgada uses "Azores" as its region with country "Portugal", one of the few
		// non-US, non-Canadian entries with a non-empty region.
		airport = new Airport("PDL","Ponta Delgada","Azores","Portugal","","","37.74118","-25.69787");
		airports.add(airport);
		
		airport = new Airport("CLM","Port Angeles","WA","US","","","48.12019","-123.49969");
		airports.add(airport);
		
		airport = new Airport("PAP","Port Au Prince","","Haiti","","","18.58005","-72.29254");
		airports.add(airport);
		
		airport = new Airport("KPC","Port Clarence","AK","US","","","65.25366","-166.85852");
		airports.add(airport);
		
		airport = new Airport("PGM","Port Graham","AK","US","","","59.34826","-151.83154");
		airports.add(airport);
		
		airport = new Airport("YZT","Port Hardy","BC","Canada","","","50.68056","-127.36667");
		airports.add(airport);
		
		airport = new Airport("ORI","Port Lions","AK","US","","","57.88538","-152.8461");
		airports.add(airport);
		
		airport = new Airport("POS","Port Of Spain","","Trinidad Tobago","","","10.59537","-61.33724");
		airports.add(airport);
		
		airport = new Airport("PWM","Portland","ME","US","","1","43.64617","-70.30928");
		airports.add(airport);
		
		airport = new Airport("PDX","Portland","OR","US","","1","45.58853","-122.59748");
		airports.add(airport);
		
		airport = new Airport("OPO","Porto","","Portugal","","","41.24806","-8.68139");
		airports.add(airport);
		
		airport = new Airport("YPW","Powell River","BC","Canada","","","49.83417","-124.5");
		airports.add(airport);
		
		// Prague's eighth string "14.26" has two decimals, again showing that these strings differ
		// in width.
		airport = new Airport("PRG","Prague","","Czech Republic","","","50.10083","14.26");
		airports.add(airport);
		
		airport = new Airport("PRC","Prescott","AZ","US","","","34.65444","-112.41961");
		airports.add(airport);
		
		airport = new Airport("PQI","Presque Isle","ME","US","","","46.68897","-68.04481");
		airports.add(airport);
		
		airport = new Airport("YXS","Prince George","BC","Canada","","1","53.88944","-122.67889");
		airports.add(airport);
		
		airport = new Airport("YPR","Prince Rupert","BC","Canada","","","54.28611","-130.44472");
		airports.add(airport);
		
		airport = new Airport("PVD","Providence","RI","US","","1","41.724","-71.42822");
		airports.add(airport);
		
		airport = new Airport("PLS","Providenciales","","Turks and Caicos","","","21.77362","-72.26589");
		airports.add(airport);
		
		airport = new Airport("PVC","Provincetown","MA","US","","","42.072","-70.22138");
		airports.add(airport);
		
		airport = new Airport("PBC","Puebla","","Mexico","","","19.15814","-98.37145");
		airports.add(airport);
		
		airport = new Airport("PUB","Pueblo","CO","US","","","38.28914","-104.4965");
		airports.add(airport);
		
		airport = new Airport("POP","Puerto Plata","","Dominican Republic","","","19.7579","-70.57003");
		airports.add(airport);
		
		airport = new Airport("PVR","Puerto Vallarta","","Mexico","","","20.68008","-105.25417");
		airports.add(airport);
		
		// "Pullman/Moscow,Id" contains both a slash and a comma inside one city string; it remains
		// a single argument because the whole value is one quoted literal.
		airport = new Airport("PUW","Pullman/Moscow,Id","WA","US","","","46.74386","-117.10958");
		airports.add(airport);
		
		airport = new Airport("PUJ","Punta Cana","","Dominican Republic","","","18.56737","-68.36343");
		airports.add(airport);
		
		airport = new Airport("PGD","Punta Gorda","FL","US","","","26.91957","-81.99057");
		airports.add(airport);
		
		airport = new Airport("YPX","Puvirnituq","QC","Canada","","","60.05056","-77.28694");
		airports.add(airport);
		
		airport = new Airport("YVM","Qikiqtarjuaq","NU","Canada","","","67.54583","-64.03139");
		airports.add(airport);
		
		airport = new Airport("XQU","Qualicum","BC","Canada","","","49.33722","-124.39389");
		airports.add(airport);
		
		airport = new Airport("YQB","Quebec","QC","Canada","","1","46.79111","-71.39333");
		airports.add(airport);
		
		airport = new Airport("QRO","Queretaro","","Mexico","","","20.61729","-100.18566");
		airports.add(airport);
		
		airport = new Airport("YQZ","Quesnel","BC","Canada","","","53.02611","-122.51028");
		airports.add(airport);
		
		airport = new Airport("UIN","Quincy","IL","US","","","39.94302","-91.19446");
		airports.add(airport);
		
		airport = new Airport("KWN","Quinhagak","AK","US","","","59.75509","-161.84537");
		airports.add(airport);
		
		// Quito's seventh string "-0.14114" is negative with a leading zero, so a value just below
		// zero is written with both the minus sign and the zero.
		airport = new Airport("UIO","Quito","","Ecuador","","","-0.14114","-78.48821");
		airports.add(airport);
		
		airport = new Airport("YOP","Rainbow Lake","AB","Canada","","","58.49139","-119.40833");
		airports.add(airport);
		
		airport = new Airport("RDU","Raleigh Durham","NC","US","","1","35.87764","-78.78747");
		airports.add(airport);
		
		airport = new Airport("RMP","Rampart","AK","US","","","65.5079","-150.14083");
		airports.add(airport);
		
		airport = new Airport("YRT","Rankin Inlet","NU","Canada","","","62.81139","-92.11583");
		airports.add(airport);
		
		airport = new Airport("RAP","Rapid City","SD","US","","1","44.04533","-103.05736");
		airports.add(airport);
		
		airport = new Airport("REC","Recife","","Brazil","","","-8.12649","-34.92359");
		airports.add(airport);
		
		airport = new Airport("YQF","Red Deer","AB","Canada","","","52.18222","-113.89444");
		airports.add(airport);
		
		airport = new Airport("YRL","Red Lake","ON","Canada","","","51.06694","-93.79306");
		airports.add(airport);
		
		airport = new Airport("RDD","Redding","CA","US","","","40.509","-122.29339");
		airports.add(airport);
		
		airport = new Airport("RDM","Redmond","OR","US","","1","44.25406","-121.14997");
		airports.add(airport);
		
		airport = new Airport("YQR","Regina","SK","Canada","","1","50.43194","-104.66583");
		airports.add(airport);
		
		airport = new Airport("RNO","Reno","NV","US","","1","39.49911","-119.76811");
		airports.add(airport);
		
		airport = new Airport("YUT","Repulse Bay","NU","Canada","","","66.52139","-86.22472");
		airports.add(airport);
		
		// Resolute Bay's seventh string "74.71694" is the largest value in that position in this
		// list.
		airport = new Airport("YRB","Resolute Bay","NU","Canada","","","74.71694","-94.96944");
		airports.add(airport);
		
		airport = new Airport("KEF","Reykjavik","","Iceland","","","63.985","-22.60556");
		airports.add(airport);
		
		airport = new Airport("RHI","Rhinelander","WI","US","","","45.6309","-89.46663");
		airports.add(airport);
		
		airport = new Airport("RIC","Richmond","VA","US","","1","37.50517","-77.31967");
		airports.add(airport);
		
		airport = new Airport("RIX","Riga","","Latvia","","","56.92361","23.97111");
		airports.add(airport);
		
		airport = new Airport("GIG","Rio De Janeiro","","Brazil","","","-22.8089","-43.24365");
		airports.add(airport);
		
		airport = new Airport("RIW","Riverton","WY","US","","","43.06424","-108.45984");
		airports.add(airport);
		
		airport = new Airport("RUH","Riyadh","","Saudi Arabia","","","24.95764","46.69877");
		airports.add(airport);
		
		airport = new Airport("ROA","Roanoke","VA","US","","1","37.32547","-79.97542");
		airports.add(airport);
		
		airport = new Airport("RTB","Roatan","","Honduras","","","16.31681","-86.52268");
		airports.add(airport);
		
		airport = new Airport("RST","Rochester","MN","US","","","43.90828","-92.50003");
		airports.add(airport);
		
		airport = new Airport("ROC","Rochester","NY","US","","1","43.11886","-77.67239");
		airports.add(airport);
		
		airport = new Airport("RKS","Rock Springs","WY","US","","","41.59422","-109.06519");
		airports.add(airport);
		
		airport = new Airport("RKD","Rockland","ME","US","","","44.06007","-69.09926");
		airports.add(airport);
		
		airport = new Airport("FCO","Rome","","Italy","","1","41.80447","12.2508");
		airports.add(airport);
		
		airport = new Airport("ROW","Roswell","NM","US","","","33.30156","-104.53056");
		airports.add(airport);
		
		airport = new Airport("ROP","Rota","","Northern Mariana Is","","","14.17431","145.24254");
		airports.add(airport);
		
		airport = new Airport("YUY","Rouyn-Noranda","QC","Canada","","","48.20611","-78.83556");
		airports.add(airport);
		
		airport = new Airport("RBY","Ruby","AK","US","","","64.72722","-155.46989");
		airports.add(airport);
		
		airport = new Airport("RSH","Russian Mission","AK","US","","","61.77489","-161.3194");
		airports.add(airport);
		
		airport = new Airport("RUT","Rutland","VT","US","","","43.52991","-72.94961");
		airports.add(airport);
		
		airport = new Airport("YSY","Sachs Harbour","NT","Canada","","","71.99389","-125.2425");
		airports.add(airport);
		
		airport = new Airport("SMF","Sacramento","CA","US","","1","38.69542","-121.59078");
		airports.add(airport);
		
		airport = new Airport("MBS","Saginaw","MI","US","","","43.53292","-84.07964");
		airports.add(airport);
		
		airport = new Airport("YAY","Saint Anthony","NF","Canada","","","51.39194","-56.08306");
		airports.add(airport);
		
		airport = new Airport("YSJ","Saint John","NB","Canada","","","45.31611","-65.89028");
		airports.add(airport);
		
		airport = new Airport("SXM","Saint Maarten","","Netherlands Antilles","","","18.04095","-63.1089");
		airports.add(airport);
		
		airport = new Airport("SPN","Saipan","","Northern Mariana Is","","","15.119","145.72936");
		airports.add(airport);
		
		airport = new Airport("SLN","Salina","KS","US","","","38.79097","-97.65217");
		airports.add(airport);
		
		airport = new Airport("SBY","Salisbury","MD","US","","","38.34053","-75.51029");
		airports.add(airport);
		
		airport = new Airport("SMN","Salmon","ID","US","","","45.12378","-113.88133");
		airports.add(airport);
		
		airport = new Airport("SLC","Salt Lake City","UT","US","","1","40.78839","-111.97777");
		airports.add(airport);
		
		airport = new Airport("SLW","Saltillo","","Mexico","","","25.5495","-100.92867");
		airports.add(airport);
		
		airport = new Airport("SSA","Salvador","","Brazil","","","-12.91099","-38.33104");
		airports.add(airport);
		
		airport = new Airport("SJT","San Angelo","TX","US","","1","31.35775","-100.49631");
		airports.add(airport);
		
		airport = new Airport("SAT","San Antonio","TX","US","","1","29.53369","-98.46978");
		airports.add(airport);
		
		airport = new Airport("SAN","San Diego","CA","US","","1","32.73356","-117.18967");
		airports.add(airport);
		
		airport = new Airport("SFO","San Francisco","CA","US","","1","37.61897","-122.37489");
		airports.add(airport);
		
		// San Jose appears twice, Costa Rica here with an empty region and California next with
		// "CA" and "1". "San Jose del Cabo" follows as a separate, longer city string.
		airport = new Airport("SJO","San Jose","","Costa Rica","","","9.99386","-84.20881");
		airports.add(airport);
		
		// Second San Jose; region "CA", country "US" and the "1" in the sixth field separate it
		// from the Costa Rican entry.
		airport = new Airport("SJC","San Jose","CA","US","","1","37.36267","-121.92911");
		airports.add(airport);
		
		// "San Jose del Cabo" starts with "San Jose", so a prefix match on "San Jose" returns this
		// entry as well as the two above, while an exact match does not.
		airport = new Airport("SJD","San Jose del Cabo","","Mexico","","1","23.15185","-109.72104");
		airports.add(airport);
		
		airport = new Airport("SJU","San Juan","PR","US","","1","18.43942","-66.00183");
		airports.add(airport);
		
		airport = new Airport("SBP","San Luis Obispo","CA","US","","","35.23727","-120.6426");
		airports.add(airport);
		
		airport = new Airport("SLP","San Luis Potosi","","Mexico","","","22.2543","-100.93081");
		airports.add(airport);
		
		airport = new Airport("SAL","San Salvador","","El Salvador","","","13.44095","-89.05573");
		airports.add(airport);
		
		airport = new Airport("SDP","Sand Point","AK","US","","","55.31369","-160.52142");
		airports.add(airport);
		
		airport = new Airport("YZP","Sandspit","BC","Canada","","","53.25433","-131.81383");
		airports.add(airport);
		
		// Sanford carries the fifth argument "Orlando Sanford" and "1"; the word "Orlando" appears
		// only in the fifth field here, so a search of the city strings for "Orlando" finds only
		// the Orlando entry.
		airport = new Airport("SFB","Sanford","FL","US","Orlando Sanford","1","28.7767","-81.23552");
		airports.add(airport);
		
		airport = new Airport("SBA","Santa Barbara","CA","US","","1","34.42619","-119.8415");
		airports.add(airport);
		
		airport = new Airport("SNU","Santa Clara","","Cuba","","","22.49219","-79.94361");
		airports.add(airport);
		
		airport = new Airport("VVI","Santa Cruz","","Bolivia","","","-17.64476","-63.13536");
		airports.add(airport);
		
		airport = new Airport("SAF","Santa Fe","NM","US","","","35.61711","-106.08942");
		airports.add(airport);
		
		airport = new Airport("SMX","Santa Maria","CA","US","","","34.89892","-120.45744");
		airports.add(airport);
		
		airport = new Airport("STS","Santa Rosa","CA","US","","","38.50899","-122.81288");
		airports.add(airport);
		
		// Santiago appears twice, Chile here and the Dominican Republic next, both with empty
		// regions; the country string separates them.
		airport = new Airport("SCL","Santiago","","Chile","","","-33.39297","-70.7858");
		airports.add(airport);
		
		// Second Santiago, separated by country "Dominican Republic" and code "STI"; Santo Domingo
		// below uses the same country string.
		airport = new Airport("STI","Santiago","","Dominican Republic","","","19.40609","-70.60469");
		airports.add(airport);
		
		airport = new Airport("SDQ","Santo Domingo","","Dominican Republic","","","18.42966","-69.66893");
		airports.add(airport);
		
		airport = new Airport("GRU","Sao Paulo","","Brazil","","","-23.43208","-46.46951");
		airports.add(airport);
		
		airport = new Airport("SLK","Saranac Lake","NY","US","","","44.38531","-74.20619");
		airports.add(airport);
		
		airport = new Airport("SRQ","Sarasota","FL","US","","1","27.39544","-82.55439");
		airports.add(airport);
		
		airport = new Airport("YZR","Sarnia","ON","Canada","","","42.99944","-82.30889");
		airports.add(airport);
		
		airport = new Airport("YXE","Saskatoon","SK","Canada","","1","52.17083","-106.69972");
		airports.add(airport);
		
		// "Sault Ste Marie" here and "Sault Ste. Marie" next are different strings, one with a
		// period, so an exact match on either finds only one. The space sorts before the period,
		// which matches their order here.
		airport = new Airport("CIU","Sault Ste Marie","MI","US","","","46.25075","-84.47239");
		airports.add(airport);
		
		// Second Sault Ste Marie entry, in Ontario with "1"; the region "ON" and country "Canada"
		// separate it from the Michigan one.
		airport = new Airport("YAM","Sault Ste. Marie","ON","Canada","","1","46.485","-84.50944");
		airports.add(airport);
		
		airport = new Airport("SAV","Savannah","GA","US","","1","32.12758","-81.20214");
		airports.add(airport);
		
		airport = new Airport("SVA","Savoonga","AK","US","","","63.68639","-170.49264");
		airports.add(airport);
		
		airport = new Airport("SCM","Scammon Bay","AK","US","","","61.84454","-165.57375");
		airports.add(airport);
		
		// Scarborough puts "Tobago" in the region field, "Trinidad Tobago" in the country field
		// and "Crown Point" in the fifth field; all three are free text chosen per entry.
		airport = new Airport("TAB","Scarborough","Tobago","Trinidad Tobago","Crown Point","","11.14966","-60.83219");
		airports.add(airport);
		
		airport = new Airport("YKL","Schefferville","QC","Canada","","","54.80528","-66.80528");
		airports.add(airport);
		
		airport = new Airport("BFF","Scottsbluff","NE","US","","","41.87403","-103.59564");
		airports.add(airport);
		
		// Seattle appears twice with the same region and empty fifth arguments; this one has "1"
		// and the next does not, so besides the code and decimals only the sixth field differs.
		airport = new Airport("SEA","Seattle","WA","US","","1","47.44989","-122.31178");
		airports.add(airport);
		
		// Second Seattle, with an empty sixth field and seventh string "47.53", which has two
		// decimals.
		airport = new Airport("BFI","Seattle","WA","US","","","47.53","-122.30197");
		airports.add(airport);
		
		airport = new Airport("WLK","Selawik","AK","US","","","66.60014","-159.98575");
		airports.add(airport);
		
		airport = new Airport("SOV","Seldovia","AK","US","","","59.44244","-151.70405");
		airports.add(airport);
		
		airport = new Airport("SDJ","Sendai","","Japan","","","38.13972","140.91694");
		airports.add(airport);
		
		// Seoul carries the fifth argument "Inchon" and "1", and shares the country string "South
		// Korea" with Busan.
		airport = new Airport("ICN","Seoul","","South Korea","Inchon","1","37.46907","126.45052");
		airports.add(airport);
		
		airport = new Airport("YZV","Sept Iles","QC","Canada","","","50.22333","-66.26556");
		airports.add(airport);
		
		airport = new Airport("PVG","Shanghai","","China","","","31.14338","121.80521");
		airports.add(airport);
		
		airport = new Airport("SNN","Shannon","","Ireland","","","52.70198","-8.92482");
		airports.add(airport);
		
		airport = new Airport("SXP","Sheldon Point","AK","US","","","62.52056","-164.84778");
		airports.add(airport);
		
		airport = new Airport("SHR","Sheridan","WY","US","","","44.76919","-106.98028");
		airports.add(airport);
		
		airport = new Airport("SHH","Shishmaref","AK","US","","","66.24957","-166.08935");
		airports.add(airport);
		
		airport = new Airport("SOW","Show Low","AZ","US","","","34.26547","-110.00567");
		airports.add(airport);
		
		airport = new Airport("SHV","Shreveport","LA","US","","1","32.44661","-93.82561");
		airports.add(airport);
		
		airport = new Airport("SHG","Shungnak","AK","US","","","66.88808","-157.1624");
		airports.add(airport);
		
		airport = new Airport("SDY","Sidney","MT","US","","","47.70686","-104.19256");
		airports.add(airport);
		
		airport = new Airport("SVC","Silver City","NM","US","","","32.63655","-108.15639");
		airports.add(airport);
		
		// Singapore uses the same string as city and country, has "1" in the sixth field, and its
		// seventh string "1.35019" is close to zero.
		airport = new Airport("SIN","Singapore","","Singapore","","1","1.35019","103.99443");
		airports.add(airport);
		
		airport = new Airport("SUX","Sioux City","IA","US","","1","42.4026","-96.38437");
		airports.add(airport);
		
		airport = new Airport("FSD","Sioux Falls","SD","US","","1","43.58201","-96.74191");
		airports.add(airport);
		
		airport = new Airport("YXL","Sioux Lookout","ON","Canada","","1","50.11389","-91.90528");
		airports.add(airport);
		
		airport = new Airport("SIT","Sitka","AK","US","","","57.04714","-135.36161");
		airports.add(airport);
		
		airport = new Airport("SGY","Skagway","AK","US","","","59.46006","-135.31566");
		airports.add(airport);
		
		airport = new Airport("YYD","Smithers","BC","Canada","","","54.82472","-127.18278");
		airports.add(airport);
		
		airport = new Airport("SBN","South Bend","IN","US","","1","41.70822","-86.31733");
		airports.add(airport);
		
		airport = new Airport("BIM","South Bimini","","Bahamas","","","25.69988","-79.26466");
		airports.add(airport);
		
		airport = new Airport("GEG","Spokane","WA","US","","1","47.61986","-117.53383");
		airports.add(airport);
		
		airport = new Airport("SPI","Springfield ","IL","US","","1","39.84421","-89.67809");
		airports.add(airport);
		
		airport = new Airport("SGF","Springfield-Branson","MO","US","","1","37.24567","-93.38864");
		airports.add(airport);
		
		airport = new Airport("YIF","St Augustin","QC","Canada","","","51.21167","-58.65833");
		airports.add(airport);
		
		// St George appears twice, Bermuda here with "1" and Utah next without. "St Georges"
		// follows as a separate string with a trailing "s", so an exact match on "St George" does
		// not include it.
		airport = new Airport("BDA","St George","","Bermuda","","1","32.36404","-64.6787");
		airports.add(airport);
		
		// Second St George, separated from the Bermuda entry by region "UT", country "US" and the
		// empty sixth field.
		airport = new Airport("SGU","St George","UT","US","","","37.09058","-113.59306");
		airports.add(airport);
		
		airport = new Airport("YSG","St Georges","QC","Canada","","","46.09639","-70.71472");
		airports.add(airport);
		
		airport = new Airport("YYT","St Johns","NF","Canada","","1","47.61861","-52.75194");
		airports.add(airport);
		
		airport = new Airport("SKB","St Kitts","","Kitts and Nevis","","","17.31119","-62.71867");
		airports.add(airport);
		
		airport = new Airport("KSM","St Mary's","AK","US","","","62.06083","-163.30183");
		airports.add(airport);
		
		airport = new Airport("SMK","St Michael","AK","US","","","63.49006","-162.11039");
		airports.add(airport);
		
		airport = new Airport("SNP","St Paul Island","AK","US","","","57.16733","-170.22044");
		airports.add(airport);
		
		airport = new Airport("FSP","St Pierre","","St Pierre Miquelon","","","46.76266","-56.17553");
		airports.add(airport);
		
		// "St. Louis" comes after "St Pierre" because the space after "St" sorts before the
		// period, so the entries with "St." follow all those with "St ".
		airport = new Airport("STL","St. Louis","MO","US","","1","38.7487","-90.37003");
		airports.add(airport);
		
		airport = new Airport("SCE","State College","PA","US","","","40.84928","-77.84869");
		airports.add(airport);
		
		airport = new Airport("SHD","Staunton/Waynesboro/Harrisonburg","VA","US","","","38.26383","-78.89644");
		airports.add(airport);
		
		airport = new Airport("WBB","Stebbins","AK","US","","","63.51597","-162.27799");
		airports.add(airport);
		
		airport = new Airport("YJT","Stephenville","NF","Canada","","","48.54417","-58.55");
		airports.add(airport);
		
		airport = new Airport("SVS","Stevens Village","AK","US","","","66.01706","-149.05437");
		airports.add(airport);
		
		airport = new Airport("ARN","Stockholm","","Sweden","","","59.65194","17.91861");
		airports.add(airport);
		
		airport = new Airport("SCK","Stockton","CA","US","","","37.89417","-121.23831");
		airports.add(airport);
		
		airport = new Airport("STR","Stuttgart","","Germany","","","48.68988","9.22196");
		airports.add(airport);
		
		airport = new Airport("YSB","Sudbury","ON","Canada","","1","46.625","-80.79889");
		airports.add(airport);
		
		airport = new Airport("SUN","Sun Valley","ID","US","","1","43.50378","-114.29555");
		airports.add(airport);
		
		// Sydney appears twice, Australia here and Nova Scotia next with region "NS", and both
		// have "1"; the country string separates them.
		airport = new Airport("SYD","Sydney","","Australia","","1","-33.94611","151.17722");
		airports.add(airport);
		
		// Second Sydney, separated from the Australian entry by region "NS", country "Canada" and
		// code "YQY".
		airport = new Airport("YQY","Sydney","NS","Canada","","1","46.16139","-60.04778");
		airports.add(airport);
		
		airport = new Airport("SYR","Syracuse","NY","US","","1","43.11119","-76.10631");
		airports.add(airport);
		
		airport = new Airport("TPE","Taipei","","Taiwan","","","25.07773","121.23282");
		airports.add(airport);
		
		// Takotna appears twice with identical city, region, country, empty fifth field and empty
		// sixth field, so only the code and the two decimal strings tell the two objects apart.
		airport = new Airport("TCT","Takotna","AK","US","","","62.9927","-156.06819");
		airports.add(airport);
		
		// Second Takotna, code "TLJ"; a lookup by any of the text fields except the code returns
		// this and the entry above.
		airport = new Airport("TLJ","Takotna","AK","US","","","62.89437","-155.97653");
		airports.add(airport);
		
		airport = new Airport("TLH","Tallahassee","FL","US","","1","30.39653","-84.35033");
		airports.add(airport);
		
		airport = new Airport("YYH","Taloyoak","NU","Canada","","","69.54667","-93.57667");
		airports.add(airport);
		
		airport = new Airport("TPA","Tampa","FL","US","","1","27.97547","-82.53325");
		airports.add(airport);
		
		airport = new Airport("TAM","Tampico","","Mexico","","","22.29645","-97.86593");
		airports.add(airport);

		airport = new Airport("TAL","Tanana","AK","US","","","65.1744","-152.10939");
		airports.add(airport);
		
		airport = new Airport("TGU","Tegucigalpa","","Honduras","","","14.06088","-87.2172");
		airports.add(airport);
		
		airport = new Airport("TLV","Tel Aviv","","Israel","","","32.01139","34.88667");
		airports.add(airport);
		
		airport = new Airport("TLA","Teller","AK","US","","","65.24038","-166.33934");
		airports.add(airport);
		
		airport = new Airport("TEX","Telluride","CO","US","","","37.95376","-107.90848");
		airports.add(airport);
		
		airport = new Airport("YXT","Terrace","BC","Canada","","","54.46851","-128.57622");
		airports.add(airport);
		
		airport = new Airport("YGB","Texada","BC","Canada","","","49.69417","-124.51778");
		airports.add(airport);
		
		airport = new Airport("TXK","Texarkana","AR","US","","","33.45372","-93.99103");
		airports.add(airport);
		
		airport = new Airport("YQD","The Pas","MB","Canada","","","53.97139","-101.09111");
		airports.add(airport);
		
		airport = new Airport("TVF","Thief River Falls","MN","US","","","48.06567","-96.185");
		airports.add(airport);
		
		airport = new Airport("YTH","Thompson","MB","Canada","","","55.80111","-97.86417");
		airports.add(airport);
		
		airport = new Airport("YQT","Thunder Bay","ON","Canada","","1","48.37194","-89.32389");
		airports.add(airport);
		
		airport = new Airport("TIJ","Tijuana","","Mexico","","","32.54106","-116.97016");
		airports.add(airport);
		
		airport = new Airport("YTS","Timmins","ON","Canada","","","48.56972","-81.37667");
		airports.add(airport);
		
		airport = new Airport("TNC","Tin City","AK","US","","","65.56311","-167.92166");
		airports.add(airport);
		
		airport = new Airport("TIQ","Tinian","","Northern Mariana Is","","","14.9992","145.61935");
		airports.add(airport);
		
		airport = new Airport("OOK","Toksook Bay","AK","US","","","60.54134","-165.08718");
		airports.add(airport);
		
		airport = new Airport("NRT","Tokyo","","Japan","","1","35.76472","140.38639");
		airports.add(airport);
		
		airport = new Airport("TOL","Toledo","OH","US","","","41.58681","-83.80783");
		airports.add(airport);
		
		airport = new Airport("TLC","Toluca","","Mexico","","","19.33707","-99.56601");
		airports.add(airport);
		
		// Toronto appears twice, both with "1"; this one has an empty fifth argument and the next
		// has "City Centre".
		airport = new Airport("YYZ","Toronto","ON","Canada","","1","43.67722","-79.63056");
		airports.add(airport);
		
		// Second Toronto, separated from the entry above by code "YTZ" and fifth argument "City
		// Centre".
		airport = new Airport("YTZ","Toronto","ON","Canada","City Centre","1","43.6275","-79.39611");
		airports.add(airport);
		
		airport = new Airport("TRC","Torreon","","Mexico","","","25.56828","-103.41058");
		airports.add(airport);
		
		airport = new Airport("TOY","Toyama","","Japan","","","36.64833","137.1875");
		airports.add(airport);
		
		airport = new Airport("TVC","Traverse City","MI","US","","1","44.74164","-85.58236");
		airports.add(airport);
		
		airport = new Airport("TCB","Treasure Cay","","Bahamas","","","26.74534","-77.39127");
		airports.add(airport);
		
		// Tri Cities has the region "TN/VA", two region values joined by a slash in one string, so
		// the region field is not limited to a single two-letter value.
		airport = new Airport("TRI","Tri Cities","TN/VA","US","","1","36.47522","-82.40742");
		airports.add(airport);
		
		airport = new Airport("TUS","Tucson","AZ","US","","1","32.11608","-110.94103");
		airports.add(airport);
		
		airport = new Airport("YUB","Tuktoyaktuk","NT","Canada","","","69.43333","-133.02639");
		airports.add(airport);
		
		airport = new Airport("TUL","Tulsa","OK","US","","1","36.19839","-95.88811");
		airports.add(airport);
		
		airport = new Airport("TLT","Tuluksak","AK","US","","","61.09683","-160.96947");
		airports.add(airport);
		
		airport = new Airport("WTL","Tuntutuliak","AK","US","","","60.33535","-162.66701");
		airports.add(airport);
		
		airport = new Airport("TUP","Tupelo","MS","US","","","34.26811","-88.76989");
		airports.add(airport);
		
		airport = new Airport("TWF","Twin Falls","ID","US","","","42.48181","-114.48775");
		airports.add(airport);
		
		airport = new Airport("TYR","Tyler","TX","US","","","32.35414","-95.40239");
		airports.add(airport);
		
		airport = new Airport("UNK","Unalakleet","AK","US","","","63.88836","-160.79895");
		airports.add(airport);
		
		airport = new Airport("DUT","Unalaska","AK","US","","","53.90014","-166.5435");
		airports.add(airport);
		
		airport = new Airport("VDZ","Valdez","AK","US","","","61.13395","-146.24834");
		airports.add(airport);
		
		airport = new Airport("YVO","Val-D'Or","QC","Canada","","","48.05333","-77.78278");
		airports.add(airport);
		
		airport = new Airport("VLD","Valdosta","GA","US","","","30.78137","-83.27622");
		airports.add(airport);
		
		airport = new Airport("YVR","Vancouver","BC","Canada","","1","49.19389","-123.18444");
		airports.add(airport);
		
		airport = new Airport("VRA","Varadero","","Cuba","","","23.03444","-81.43528");
		airports.add(airport);
		
		airport = new Airport("VEE","Venetie","AK","US","","","67.00867","-146.36636");
		airports.add(airport);
		
		airport = new Airport("VCE","Venice","","Italy","","","45.50514","12.35188");
		airports.add(airport);
		
		airport = new Airport("VER","Veracruz","","Mexico","","","19.14593","-96.18727");
		airports.add(airport);
		
		airport = new Airport("VEL","Vernal","UT","US","","1","40.44092","-109.50992");
		airports.add(airport);
		
		// Victoria appears twice, British Columbia here with "1" and Texas next without.
		airport = new Airport("YYJ","Victoria","BC","Canada","","1","48.64694","-123.42583");
		airports.add(airport);
		
		// Second Victoria; region "TX", country "US" and the empty sixth field separate it from
		// the Canadian entry.
		airport = new Airport("VCT","Victoria","TX","US","","","28.85256","-96.91849");
		airports.add(airport);
		
		airport = new Airport("VIE","Vienna","","Austria","","","48.11028","16.56972");
		airports.add(airport);
		
		// Vieux Fort carries the fifth argument "Hewanorra" and shares the country string "Saint
		// Lucia" with Castries.
		airport = new Airport("UVF","Vieux Fort","","Saint Lucia","Hewanorra","","13.73319","-60.9526");
		airports.add(airport);
		
		airport = new Airport("VSA","Villahermosa","","Mexico","","","17.997","-92.81736");
		airports.add(airport);
		
		airport = new Airport("MVY","Vineyard Haven","MA","US","","","41.39303","-70.61433");
		airports.add(airport);
		
		airport = new Airport("VIS","Visalia","CA","US","","","36.31867","-119.39289");
		airports.add(airport);
		
		airport = new Airport("YWK","Wabush","NF","Canada","","","52.92194","-66.86444");
		airports.add(airport);
		
		airport = new Airport("ACT","Waco","TX","US","","","31.61129","-97.23052");
		airports.add(airport);
		
		airport = new Airport("AIN","Wainwright","AK","US","","","70.638","-159.99475");
		airports.add(airport);
		
		airport = new Airport("ALW","Walla Walla","WA","US","","","46.09478","-118.289");
		airports.add(airport);
		
		// Warsaw carries the fifth argument "Okecie"; Krakow above uses the same country string
		// "Poland" with an empty fifth field.
		airport = new Airport("WAW","Warsaw","","Poland","Okecie","","52.16575","20.96712");
		airports.add(airport);
		
		// Washington appears twice with region "DC", fifth arguments "Dulles" here and "National"
		// next, and "1" in both; only code, fifth field and decimals differ.
		airport = new Airport("IAD","Washington","DC","US","Dulles","1","38.94744","-77.45994");
		airports.add(airport);
		
		// Second Washington, separated from the entry above by code "DCA" and fifth argument
		// "National".
		airport = new Airport("DCA","Washington","DC","US","National","1","38.85208","-77.03772");
		airports.add(airport);
		
		airport = new Airport("ALO","Waterloo","IA","US","","","42.55708","-92.40034");
		airports.add(airport);
		
		// Watertown appears twice, "NY" here and "SD" next, both with an empty sixth field; the
		// code and region separate them.
		airport = new Airport("ART","Watertown","NY","US","","","43.99192","-76.02174");
		airports.add(airport);
		
		// Second Watertown, separated from the New York entry by code "ATY" and region "SD".
		airport = new Airport("ATY","Watertown","SD","US","","","44.91397","-97.15472");
		airports.add(airport);
		
		airport = new Airport("EAT","Wenatchee","WA","US","","","47.39809","-120.20574");
		airports.add(airport);
		
		airport = new Airport("PBI","West Palm Beach","FL","US","","1","26.68316","-80.09559");
		airports.add(airport);
		
		airport = new Airport("WST","Westerly","RI","US","","","41.34962","-71.80338");
		airports.add(airport);
		
		airport = new Airport("WMO","White Mountain","AK","US","","","64.68919","-163.41275");
		airports.add(airport);
		
		airport = new Airport("HPN","White Plains","NY","US","","1","41.06694","-73.70756");
		airports.add(airport);
		
		// Whitehorse uses the region "YK", the same value as Dawson City and Old Crow.
		airport = new Airport("YXY","Whitehorse","YK","Canada","","","60.70955","-135.06727");
		airports.add(airport);
		
		airport = new Airport("ICT","Wichita","KS","US","","1","37.64994","-97.43306");
		airports.add(airport);
		
		airport = new Airport("SPS","Wichita Falls","TX","US","","","33.9888","-98.49189");
		airports.add(airport);
		
		airport = new Airport("AVP","Wilkes-Barre/Scranton","PA","US","","","41.33847","-75.72339");
		airports.add(airport);
		
		airport = new Airport("YWL","Williams Lake","BC","Canada","","","52.18306","-122.05417");
		airports.add(airport);
		
		airport = new Airport("IPT","Williamsport","PA","US","","","41.24184","-76.9211");
		airports.add(airport);
		
		airport = new Airport("ISN","Williston","ND","US","","1","48.17794","-103.64235");
		airports.add(airport);
		
		airport = new Airport("ILM","Wilmington","NC","US","","1","34.2706","-77.90256");
		airports.add(airport);
		
		airport = new Airport("YQG","Windsor","ON","Canada","","1","42.27556","-82.95556");
		airports.add(airport);
		
		airport = new Airport("YWG","Winnipeg","MB","Canada","","1","49.91","-97.23444");
		airports.add(airport);
		
		airport = new Airport("OLF","Wolf Point","MT","US","","","48.09452","-105.57505");
		airports.add(airport);
		
		airport = new Airport("ORH","Worcester","MA","US","","1","42.26734","-71.87571");
		airports.add(airport);
		
		airport = new Airport("WRL","Worland","WY","US","","","43.96571","-107.95083");
		airports.add(airport);
		
		airport = new Airport("WRG","Wrangell","AK","US","","","56.48433","-132.36983");
		airports.add(airport);
		
		airport = new Airport("YKM","Yakima","WA","US","","","46.56817","-120.54406");
		airports.add(airport);
		
		airport = new Airport("YAK","Yakutat","AK","US","","","59.50331","-139.66025");
		airports.add(airport);
		
		airport = new Airport("YZF","Yellowknife","NT","Canada","","","62.46278","-114.44028");
		airports.add(airport);
		
		airport = new Airport("YNG","Youngstown/Warren","OH","US","","","41.26074","-80.6791");
		airports.add(airport);
		
		airport = new Airport("ZCL","Zacatecas","","Mexico","","","22.89711","-102.68689");
		airports.add(airport);
		
		// Zurich is the last entry and takes the highest index. Appending a new entry after it
		// leaves every existing index unchanged, while inserting one at its alphabetical place
		// above shifts all later indices up by one.
		airport = new Airport("ZRH","Zurich","","Switzerland","","","47.46472","8.54917");
		airports.add(airport);
		
		// Returns the filled Vector. It was created in this call and no other reference to it is
		// kept, so the caller is its only holder and may change it freely.
		return airports;
	}
}
