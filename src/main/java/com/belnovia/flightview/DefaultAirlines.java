/*
 * Builds a fixed, hard-coded list of Airline objects and hands it back as a Vector. The single
 * static method creates a new Vector on each call, then constructs one Airline per entry from five
 * string literals and appends it, so the list order is exactly the order of the statements below.
 * No field or other state is shared between calls: two calls return two distinct Vectors holding
 * distinct Airline objects, and changes a caller makes to one cannot reach the other. Nothing
 * reads external data, so changing the list means editing these statements and rebuilding.
 */
package com.belnovia.flightview;

import com.belnovia.controlxml.Airline;

import java.util.Vector;

/**
 * Holds no fields and no instance methods, only the static factory below; Java supplies the public
 * no-argument constructor implicitly, and an instance offers nothing that getAirlines does not
 * already provide statically.
 */
public class DefaultAirlines {

	/**
	 * Returns a new Vector of 203 entries, one per constructor call below, in insertion order.
	 * Every call repeats all of the construction work, so the cost is paid again each time it is
	 * invoked. The method takes no input and has no failure path of its own; any exception could
	 * only come from the Airline constructor.
	 */
	public static Vector<Airline> getAirlines() {
		// The no-argument Vector constructor starts with room for 10 elements and doubles its
		// array when full, so the 203 adds below grow it 10, 20, 40, 80, 160, 320: five
		// reallocations, ending with 320 slots of which 203 are used.
		Vector<Airline> airlines = new Vector<Airline>();
		// Each Airline takes five String arguments. Throughout this method the first is a
		// two-character string of capital letters and digits, the second a longer free-text
		// string, and the third either "1" or empty; the fourth holds dot-separated digit groups
		// or is empty, and the fifth, when present, starts with a plus sign. What each position
		// means is decided inside Airline, not here.
		Airline airline = new Airline("EI","Aer Lingus","","800.474.7424","+1.516.622.4022");
		// Vector.add appends at the end and returns true; it is synchronized, though nothing else
		// can see this Vector until it is returned. After this call the size is 1.
		airlines.add(airline);
		// The local variable is reused: reassigning it only points it at a new Airline, while the
		// previous object stays in the Vector through the reference that add stored. Reassignment
		// never replaces or changes an entry already added.
		airline = new Airline("SU","Aeroflot Airlines","","800.736.4192","+7.495.223.55.55");
		airlines.add(airline);
		airline = new Airline("2K","Aerogal Aerolineas Galapagos","","","+593.2.396.0600");
		airlines.add(airline);
		// Here the fifth argument is empty while the fourth is set; other entries show the
		// reverse, so code reading these objects cannot assume either position is non-empty.
		airline = new Airline("AR","Aerolineas Argentinas","","800.333.0276","");
		airlines.add(airline);
		airline = new Airline("VW","Aeromar Airlines","","","+55.51.33.11.07");
		airlines.add(airline);
		airline = new Airline("AM","Aeromexico","","800.237.6639","+1.800.021.4000");
		airlines.add(airline);
		airline = new Airline("5L","AeroSur","","","+591.3.3364446.");
		airlines.add(airline);
		airline = new Airline("VV","Aerosvit Airlines","","","+1.212.661.1620");
		airlines.add(airline);
		airline = new Airline("AH","Air Algerie","","","+213.0.21.65.33.40");
		airlines.add(airline);
		airline = new Airline("BT","Air Baltic Corp","","800.548.8181","+371.6700.6006");
		airlines.add(airline);
		airline = new Airline("AB","Air Berlin","","866.266.5588","+49.01805.73.78.00");
		airlines.add(airline);
		// First of 13 entries whose third argument is "1"; the other 190 pass an empty string.
		// This method attaches no meaning to the value and only forwards it to the constructor.
		airline = new Airline("AC","Air Canada","1","888.247.2262","+1.514.393.3333");
		airlines.add(airline);
		airline = new Airline("CA","Air China","","800.982.8802","+86.10.64595912");
		airlines.add(airline);
		airline = new Airline("YN","Air Creebec","","800.567.6567","");
		airlines.add(airline);
		airline = new Airline("UX","Air Europa","","","+34.807.300.700");
		airlines.add(airline);
		airline = new Airline("AF","Air France","","800.237.2747","+33.1.58.68.68.68");
		airlines.add(airline);
		airline = new Airline("AI","Air India","","800.223.7776","+91.0124.2877.995");
		airlines.add(airline);
		airline = new Airline("3H","Air Inuit","","800.361.5933","+1.514.636.9445");
		airlines.add(airline);
		airline = new Airline("JM","Air Jamaica","","800.523.5585 ","");
		airlines.add(airline);
		airline = new Airline("KM","Air Malta","","866.357.4155","");
		airlines.add(airline);
		airline = new Airline("NZ","Air New Zealand","","800.223.9494","+64.0.9.366.2929.");
		airlines.add(airline);
		airline = new Airline("4N","Air North","","800.661.0407 ","+1.867.668.2228");
		airlines.add(airline);
		airline = new Airline("FJ","Air Pacific","","800.227.4446","+1.310.568.8676.");
		airlines.add(airline);
		airline = new Airline("PJ","Air Saint-Pierre","","","+508.41.00.00");
		airlines.add(airline);
		airline = new Airline("YI","Air Sunshine","","800.327.8900","");
		airlines.add(airline);
		airline = new Airline("TN","Air Tahiti Nui","","877.824.4846","");
		airlines.add(airline);
		airline = new Airline("8T","Air Tindi","","888.545.6794","+1.867.669.8260");
		airlines.add(airline);
		airline = new Airline("TS","Air Transat.Canada.","","800.388.5836","+1.877.872.6728");
		airlines.add(airline);
		airline = new Airline("4C","Aires","","","+57.0.1900.331.94.40");
		airlines.add(airline);
		airline = new Airline("FL","AirTran","1","866.247.2428","");
		airlines.add(airline);
		airline = new Airline("6L","Aklak Air","","866.707.4977","");
		airlines.add(airline);
		airline = new Airline("AS","Alaska Airlines","","800.426.0333","+1.206.244.0751");
		airlines.add(airline);
		airline = new Airline("J5","Alaska Seaplane","","","+1.907.789.3331");
		airlines.add(airline);
		airline = new Airline("AZ","Alitalia","","800.223.5730","+39.06.2222");
		airlines.add(airline);
		airline = new Airline("NH","All Nippon Airways","","800.235.9262","+81.0570.029.709");
		airlines.add(airline);
		airline = new Airline("G4","Allegiant Air","","","+1.702.505.8888");
		airlines.add(airline);
		// Entries are added in the sequence written and this method does no sorting, so any view
		// ordered by the first or second argument has to be produced by the caller.
		airline = new Airline("AA","American Airlines","1","800.433.7300","");
		airlines.add(airline);
		airline = new Airline("5F","Arctic Circle Air","","888.414.2364","+1.907.474.0112");
		airlines.add(airline);
		airline = new Airline("W3","Arik Air","","877.900.2745.","");
		airlines.add(airline);
		airline = new Airline("OZ","Asiana Airlines","","800.227.4262","+1.213.365.4500");
		airlines.add(airline);
		airline = new Airline("5W","Astraeus","","","+44.0.1293.819800");
		airlines.add(airline);
		// The fourth argument repeats one passed in an earlier entry. Java interns identical
		// string literals, so both Airline objects receive a reference to the same String
		// instance; String is immutable, so that sharing cannot carry a change from one entry to
		// the other.
		airline = new Airline("AU","Austral Lineas Aereas","","800.333.0276","");
		airlines.add(airline);
		airline = new Airline("OS","Austrian Airlines","","800.843.0002","+43.0.51766.5.1002");
		airlines.add(airline);
		airline = new Airline("AV","Avianca","","800.284.2622","+1.800.095.3434");
		airlines.add(airline);
		airline = new Airline("9V","Avior Airlines","","","+1.868.669.4770");
		airlines.add(airline);
		airline = new Airline("UP","Bahamasair","","800.222.4262","");
		airlines.add(airline);
		airline = new Airline("JV","Bearskin Airlines","","800.465.2327","");
		airlines.add(airline);
		airline = new Airline("CH","Bemidji Airlines","","800.332.7133","+1.218.751.1880");
		airlines.add(airline);
		airline = new Airline("8E","Bering Air","","","+1.907.443.5464");
		airlines.add(airline);
		airline = new Airline("BG","Biman Bangladesh Airline","","","+880.2.8917400.29");
		airlines.add(airline);
		airline = new Airline("BA","British Airways","","800.247.9297","+44.0.17.8788.3195");
		airlines.add(airline);
		airline = new Airline("BD","British Midland","","800.788.0555","");
		airlines.add(airline);
		airline = new Airline("SN","Brussels Airlines","","","+32.0.2.723.23.62");
		airlines.add(airline);
		airline = new Airline("MO","Calm Air International","","","+1.204.778.6471");
		airlines.add(airline);
		airline = new Airline("5T","Canadian North","","800.661.1505","");
		airlines.add(airline);
		airline = new Airline("9K","Cape Air","","800.352.0714","+1.508.771.6944");
		airlines.add(airline);
		airline = new Airline("BW","Caribbean Airlines","","","+1.868.669.3000");
		airlines.add(airline);
		airline = new Airline("CX","Cathay Pacific","","800.233.2742","");
		airlines.add(airline);
		airline = new Airline("KX","Cayman Airways","","","+1.345.949.8200");
		airlines.add(airline);
		airline = new Airline("9M","Central Mountain Air","","","+1.250.877.5000");
		airlines.add(airline);
		airline = new Airline("CI","China Airlines","","800.227.5118","+886.2.2715.1212");
		airlines.add(airline);
		airline = new Airline("MU","China Eastern Airlines","","800.200.5118","+86.021.95530");
		airlines.add(airline);
		airline = new Airline("CZ","China Southern Airlines","","888.338.8988","+86.020.95539");
		airlines.add(airline);
		airline = new Airline("DE","Condor Flugdienst","","800.524.6975","+1.800.364.1667");
		airlines.add(airline);
		airline = new Airline("CO","Continental Airlines","1","800.523.3273","");
		airlines.add(airline);
		airline = new Airline("CM","Copa Airlines","","800.359.2672","");
		airlines.add(airline);
		airline = new Airline("SS","Corsairfly","","800.677.0720","+1.877.940.0149");
		airlines.add(airline);
		airline = new Airline("CU","Cubana De Aviacion","","","+53.7.838.1039");
		airlines.add(airline);
		airline = new Airline("OK","Czech Airlines","","800.223.2365","");
		airlines.add(airline);
		airline = new Airline("DL","Delta Air Lines","1","800.221.1212","");
		airlines.add(airline);
		airline = new Airline("D1","Direct Air","","","+1.877.432.3473");
		airlines.add(airline);
		airline = new Airline("U2","Easyjet","","","+44.0871.244.2377");
		airlines.add(airline);
		airline = new Airline("WK","Edelweiss Air","","","+41.43.816.50.60");
		airlines.add(airline);
		airline = new Airline("MS","Egyptair","","800.334.6787 ","+1.212.581.5600");
		airlines.add(airline);
		airline = new Airline("LY","El Al Israel Airlines","","800.223.6700","+972.3.9771111");
		airlines.add(airline);
		airline = new Airline("EK","Emirates","","800.762.9775","+971.4.316.7000");
		airlines.add(airline);
		airline = new Airline("7H","ERA Aviation","","800.866.8394","+1.907.248.4422");
		airlines.add(airline);
		// Both the fourth and fifth arguments are empty for this entry; it is still added, since
		// no argument is checked or filtered before add.
		airline = new Airline("E7","Estafeta Carga Aerea","","","");
		airlines.add(airline);
		airline = new Airline("ET","Ethiopian","","800.445.2733","+251.11.517.8769");
		airlines.add(airline);
		airline = new Airline("EY","Etihad Airways","","888.838.4423","+971.2.599.0844");
		airlines.add(airline);
		airline = new Airline("GJ","Eurofly","","866.387.6359","");
		airlines.add(airline);
		airline = new Airline("BR","EVA Airways","","800.695.1188","+1.310.362.6600");
		airlines.add(airline);
		airline = new Airline("3Z","Everts Air","","","+1.907.450.2350");
		airlines.add(airline);
		airline = new Airline("8D","Expo Aviation","","","+.94.11.2360290");
		airlines.add(airline);
		airline = new Airline("AY","Finnair","","800.950.5000","+.358.600.140.140");
		airlines.add(airline);
		airline = new Airline("7F","First Air","","800.267.1247","+1.613.254.6200");
		airlines.add(airline);
		airline = new Airline("Q5","Forty Mile Air","","","+1.907.883.5191.");
		airlines.add(airline);
		airline = new Airline("F9","Frontier Airlines","1","800.432.1359","");
		airlines.add(airline);
		airline = new Airline("GA","Garuda Indonesia","","800.342.7832","+62.0.804.1.807.807");
		airlines.add(airline);
		// Another entry with both trailing arguments empty, also kept in the list unconditionally.
		airline = new Airline("GV","Grant Aviation","","","");
		airlines.add(airline);
		airline = new Airline("ZK","Great Lakes Airlines","","","+1.307.432.7000");
		airlines.add(airline);
		airline = new Airline("GF","Gulf Air","","800.433.7300","");
		airlines.add(airline);
		airline = new Airline("3M","Gulfstream International","","","+1.954.985.1500");
		airlines.add(airline);
		airline = new Airline("HU","Hainan Airlines","","800.876.8999","+86.898.66.739.801");
		airlines.add(airline);
		// Inserting a new statement pair anywhere in this sequence shifts the index of every later
		// element by one, so any caller that stores positions into the returned Vector depends on
		// this exact order.
		airline = new Airline("H3","Harbour Air","","800.665.0212","+1.604.233.3537");
		airlines.add(airline);
		airline = new Airline("HA","Hawaiian Airlines","1","800.367.5320","");
		airlines.add(airline);
		airline = new Airline("BH","Hawkair Aviation","","800.487.1216","");
		airlines.add(airline);
		airline = new Airline("IB","Iberia","","800.772.4642","");
		airlines.add(airline);
		airline = new Airline("FI","Icelandair","","800.223.5500","+354.505.0170");
		airlines.add(airline);
		airline = new Airline("V8","Iliamna Air Taxi Inc","","","+1.907.571.1248");
		airlines.add(airline);
		airline = new Airline("7I","Insel Air","","877.546.7352","");
		airlines.add(airline);
		airline = new Airline("IR","Iran Air","","","+98.21.44672200");
		airlines.add(airline);
		airline = new Airline("WP","Island Air","","800.652.6541","");
		airlines.add(airline);
		airline = new Airline("2O","Island Air Service","","800.478.6196","+1.907.487.4596");
		airlines.add(airline);
		airline = new Airline("IS","Island Airlines","","800.248.7779","+1.508.228.7575");
		airlines.add(airline);
		airline = new Airline("JO","JAL Airways","","","+81.0120.747.002");
		airlines.add(airline);
		airline = new Airline("JL","Japan Airlines","","800.525.3663","+81.120.747.002");
		airlines.add(airline);
		airline = new Airline("9W","Jet Airways","","866.835.9538","");
		airlines.add(airline);
		// One of only two entries with "1" as the third argument that also pass a non-empty fifth
		// argument; the other eleven such entries leave it empty.
		airline = new Airline("B6","JetBlue Airways","1","800.538.2583","+1.801.365.2525");
		airlines.add(airline);
		airline = new Airline("JQ","Jetstar Airways","","","+61.3.9347.0103");
		airlines.add(airline);
		airline = new Airline("XC","K D Air","","800.665.4244","");
		airlines.add(airline);
		airline = new Airline("FK","Keewatin Air","","877.855.1500","");
		airlines.add(airline);
		airline = new Airline("M5","Kenmore Air","","","+1.866.435.9524.");
		airlines.add(airline);
		airline = new Airline("4K","Kenn Borek Air","","","+1.403.291.3300");
		airlines.add(airline);
		airline = new Airline("KL","KLM Royal Dutch Airlines","","800.374.7747","+31.0.20.474.7747");
		airlines.add(airline);
		airline = new Airline("KE","Korean Air Lines","","800.438.5000","");
		airlines.add(airline);
		airline = new Airline("KU","Kuwait Airways","","800.458.9248","");
		airlines.add(airline);
		airline = new Airline("WJ","Labrador Airways LTD","","","+1.709.635.4433");
		airlines.add(airline);
		airline = new Airline("LR","Lacsa","","800.535.8780","");
		airlines.add(airline);
		airline = new Airline("4M","Lan Argentina","","866.435.9526","");
		airlines.add(airline);
		// The fourth argument is identical across this entry and the ones directly before and
		// after it, so code that looks Airline objects up by that value would find three matches,
		// not one.
		airline = new Airline("LA","LAN Chile","","866.435.9526","");
		airlines.add(airline);
		airline = new Airline("XL","LAN Ecuador","","866.435.9526","");
		airlines.add(airline);
		airline = new Airline("LO","LOT Polish Airlines","","800.223.0593","+1.212.789.0970");
		airlines.add(airline);
		airline = new Airline("LH","Lufthansa","","800.645.3880","+49.69.69.69.44.33");
		airlines.add(airline);
		airline = new Airline("MH","Malaysia Airlines","","800.421.8641","");
		airlines.add(airline);
		airline = new Airline("MA","Malev Hungarian Airlines","","800.223.6884","");
		airlines.add(airline);
		airline = new Airline("MP","Martinair Holland ","","800.627.8462","");
		airlines.add(airline);
		airline = new Airline("MW","Maya Airways","","","+501.223.1140");
		airlines.add(airline);
		airline = new Airline("YV","Mesa Airlines","","800.637.2247","+1.602.685.4000");
		airlines.add(airline);
		airline = new Airline("MX","Mexicana","","800.353.8245","");
		airlines.add(airline);
		airline = new Airline("LL","Miami Air International","","","+1.305.876.3600");
		airlines.add(airline);
		airline = new Airline("YX","Midwest Airlines","","800.452.2022","");
		airlines.add(airline);
		airline = new Airline("3E","Multi-Aero","","800.795.7192","");
		airlines.add(airline);
		airline = new Airline("Q4","Mustique Airways","","","+1.784.458.4380");
		airlines.add(airline);
		airline = new Airline("EJ","New England Airlines","","800.243.2460","");
		airlines.add(airline);
		airline = new Airline("LW","New Mexico Airlines","","888.575.4546","");
		airlines.add(airline);
		airline = new Airline("HW","North Wright Air","","","+1.867.587.2288");
		airlines.add(airline);
		airline = new Airline("J3","Northwestern Air Lease","","877.872.2216","");
		airlines.add(airline);
		airline = new Airline("OA","Olympic Airways","","","+30.210.35.50.500.");
		airlines.add(airline);
		airline = new Airline("EC","Open Skies Airlines","","","+1.866.581.3596");
		airlines.add(airline);
		airline = new Airline("3F","Pacific Airways","","877.360.3500","+1.907.225.3500");
		airlines.add(airline);
		airline = new Airline("8P","Pacific Coastal Airlines","","800.663.2872","");
		airlines.add(airline);
		airline = new Airline("PK","Pakistan International","","800.578.6786","");
		airlines.add(airline);
		airline = new Airline("7Q","Pan Am World Airways Dominicana","","","+1.809.227.0331");
		airlines.add(airline);
		airline = new Airline("P6","Pascan Aviation","","888.313.8777","");
		airlines.add(airline);
		airline = new Airline("KS","Penair","","800.448.4226","+1.907.771.2640");
		airlines.add(airline);
		airline = new Airline("PR","Philippine Airlines","","800.435.9725","");
		airlines.add(airline);
		airline = new Airline("PD","Porter Airlines","","888.619.8622","");
		airlines.add(airline);
		airline = new Airline("Z3","ProMech","","800.860.3845","+1.907.225.3845");
		airlines.add(airline);
		airline = new Airline("L4","Propair Inc","","888.633.0816","+1.514.631.3000");
		airlines.add(airline);
		airline = new Airline("PB","Provincial Airlines","","","+1.709.576.3091");
		airlines.add(airline);
		airline = new Airline("QF","Qantas Airways","","800.227.4500","");
		airlines.add(airline);
		airline = new Airline("QR","Qatar Airways","","","+974.420.3015");
		airlines.add(airline);
		airline = new Airline("AT","Royal Air Maroc","","800.344.6726","");
		airlines.add(airline);
		airline = new Airline("RJ","Royal Jordanian","","800.223.0470","");
		airlines.add(airline);
		airline = new Airline("S6","Salmon Air","","800.448.3413","");
		airlines.add(airline);
		airline = new Airline("S3","Santa Barbara Airlines","","800.865.2636","");
		airlines.add(airline);
		airline = new Airline("S4","SATA International","","800.762.9995","");
		airlines.add(airline);
		airline = new Airline("SV","Saudi Arabian Airlines","","800.472.8342","");
		airlines.add(airline);
		airline = new Airline("SK","Scandinavian Airlines.SAS.","","800.221.2350","");
		airlines.add(airline);
		airline = new Airline("YR","Scenic Airlines","","800.634.6801","");
		airlines.add(airline);
		airline = new Airline("BB","Seaborne Airlines","","888.359.8687","");
		airlines.add(airline);
		airline = new Airline("K5","SeaPort Airlines","","888.573.2767","");
		airlines.add(airline);
		airline = new Airline("FM","Shanghai Airlines","","","+86.21.62558888");
		airlines.add(airline);
		airline = new Airline("SQ","Singapore Airlines","","800.742.3333","");
		airlines.add(airline);
		airline = new Airline("2E","Smokey Bay Air","","888.482.1511","+1.907.235.1511");
		airlines.add(airline);
		airline = new Airline("SA","South African Airways","","800.722.9675","+27.11.451.7300");
		airlines.add(airline);
		// Adding entries changes the growth traced at the start: the 321st add would find all 320
		// slots full and double the array again, to 640.
		airline = new Airline("WN","Southwest Airlines","1","800.435.9792","");
		airlines.add(airline);
		airline = new Airline("JK","Spanair","","888.545.5757","+34.902.13.14.15");
		airlines.add(airline);
		airline = new Airline("NK","Spirit Airlines","1","800.772.7117","");
		airlines.add(airline);
		airline = new Airline("UL","SriLankan Airlines","","877.915.2652","+1.732.205.0017");
		airlines.add(airline);
		airline = new Airline("SY","Sun Country Airlines","","800.800.6557","");
		airlines.add(airline);
		airline = new Airline("WG","Sunwing Airlines","","877.786.9464","");
		airlines.add(airline);
		airline = new Airline("PY","Surinam Airways","","800.327.6864","+597.432.700");
		airlines.add(airline);
		// Java string literals do no quote-doubling, so the two consecutive apostrophes in the
		// second argument are stored as two characters, exactly as written.
		airline = new Airline("LX","Swiss Int''l Airlines","","877.359.7947","");
		airlines.add(airline);
		airline = new Airline("T2","Taba Transportes Aereos","","","+591.2.231.7454");
		airlines.add(airline);
		airline = new Airline("TA","TACA Airlines","","800.535.8780","");
		airlines.add(airline);
		airline = new Airline("VR","TACV Cabo Verde Airlines","","866.359.8228","+1.617.472.2431");
		airlines.add(airline);
		airline = new Airline("JJ","TAM Airlines","","888.235.9826","+44.0.20.8741.2005");
		airlines.add(airline);
		airline = new Airline("4E","Tanana Air Service","","","+1.907.524.3330");
		airlines.add(airline);
		airline = new Airline("TP","TAP Air Portugal","","800.221.7370","+351.707.205.700");
		airlines.add(airline);
		airline = new Airline("K3","Taquan Air Service Inc","","","+1.907.225.8800");
		airlines.add(airline);
		airline = new Airline("TG","Thai Airways","","800.426.5204","");
		airlines.add(airline);
		airline = new Airline("MT","Thomas Cook Airlines UK","","","+44.0844.855.0515");
		airlines.add(airline);
		airline = new Airline("UN","Transaero Airlines","","800.957.2658","+7.495.788.80.80");
		airlines.add(airline);
		airline = new Airline("TK","Turkish Airlines","","800.874.8875","+90.212.444.0.849");
		airlines.add(airline);
		airline = new Airline("UA","United Airlines","1","800.241.6522","");
		airlines.add(airline);
		airline = new Airline("US","US Airways","1","800.428.4322","");
		airlines.add(airline);
		airline = new Airline("U5","USA3000","","877.872.3000","");
		airlines.add(airline);
		airline = new Airline("HY","Uzbekistan Airways","","800.995.9912","+998.71.140.02.00");
		airlines.add(airline);
		airline = new Airline("VA","V Australia","","","+61.2.8667.5924");
		airlines.add(airline);
		airline = new Airline("VN","Vietnam Airlines","","","+1.415.677.8909");
		airlines.add(airline);
		airline = new Airline("VX","Virgin America","1","877.359.8474","");
		airlines.add(airline);
		airline = new Airline("VS","Virgin Atlantic","","800.862.8621","+44.844.209.7777");
		airlines.add(airline);
		airline = new Airline("VB","VivaAerobus","","","+52.882.150.150.");
		airlines.add(airline);
		airline = new Airline("Y4","Volaris","","866.988.3527","");
		airlines.add(airline);
		airline = new Airline("4W","Warbelows Air Ventures","","800.478.0812","");
		airlines.add(airline);
		airline = new Airline("WT","Wasaya Airways","","877.492.7292","");
		airlines.add(airline);
		airline = new Airline("8O","West Coast Air","","800.347.2222","");
		airlines.add(airline);
		airline = new Airline("WS","WestJet Airlines","","888.937.8538","");
		airlines.add(airline);
		airline = new Airline("8V","Wright Air Service","","","+1.907.474.0502");
		airlines.add(airline);
		airline = new Airline("MF","Xiamen Airlines","","","+86.592.5739888.");
		airlines.add(airline);
		// Last entry; once it is added the Vector holds 203 objects, with the first one
		// constructed in this method at index 0 and this one at index 202.
		airline = new Airline("SE","XL Airways France","","","+33.0.825.825.589");
		airlines.add(airline);
		// Hands the Vector itself to the caller, who then owns it; adding, removing or reordering
		// its elements affects only this result, because the next call builds a fresh Vector and
		// fresh Airline objects. Changes made to an individual Airline are likewise local, since
		// no instance is reused between calls.
		return airlines;	
	}
}
