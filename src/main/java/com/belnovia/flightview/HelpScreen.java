/*
 * Builds and shows a two-level expandable help list in which each row is a question or term and
 * expanding it shows one answer paragraph. onCreate reads a "type" string, first from the
 * launching intent and then, if present, from the saved instance state. It compares that string
 * with three string resources to pick one of four fixed sets of entries, and anything else,
 * including an empty type, falls through to the frequently asked questions set. The chosen text is
 * packed into parallel lists of single-key maps that a SimpleExpandableListAdapter binds to the
 * help_question and help_answer layouts. The options menu is handed to MenuUtil, and dialog id 1
 * is served by a Help object that is created on first use and kept in a field.
 */
package com.belnovia.flightview;

import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/***************************************************************************************
 *  HelpScreen is used to display the help information.
 ***************************************************************************************/
public class HelpScreen extends ExpandableListActivity {
   /**
    * Holds this activity as a Context. It is assigned at the start of onCreate and later passed to
    * MenuUtil.createMenu, so building the menu relies on onCreate having run first.
    */
   private Context mCtx = null;
   /**
    * Adapter that binds the question and answer lists. It is built once per onCreate and keeps
    * references to those lists, so the maps must not be changed after they are added.
    */
   private SimpleExpandableListAdapter mAdapter = null;
   /**
    * Created on the first request for dialog 1 and reused afterwards, so every later dialog 1 is
    * built from the same Help instance.
    */
   private Help mHelpMenu = null;
   /**
    * Help category name, used both as the title text and as the key that selects which set of
    * entries is built. It starts empty so that, with no extra and no saved value, all three
    * comparisons in onCreate fail and the FAQ branch runs.
    */
   private String mType = "";
   
   /**
    * Builds the whole screen in one pass: read the type, set the title, fill the question and
    * answer lists for the matching category, then attach the adapter. All text is created in
    * memory here, so the list is complete before its first layout.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // The superclass must run first so the activity is initialised before setContentView and
      // findViewById are used.
      super.onCreate(savedInstanceState);
      
      // Stored before anything else so that the options menu, which can be requested any time
      // after creation, finds a non-null context.
      mCtx = this;
      
      // Set our layout.
      setContentView(R.layout.help_screen);
      
      // Get the type for which we will show help.
      if (getIntent().hasExtra("type")) {
          // getString can return null when the extra is not a String, which is why mType is
          // checked for null further down before equals is called on it.
          mType = getIntent().getExtras().getString("type");
      }

      // The saved value wins over the intent extra because it is read second and overwrites mType.
      // When the activity is recreated with "type" in the bundle, that value picks the category
      // even if the intent carried a different one.
      if (savedInstanceState != null && savedInstanceState.containsKey("type")) {
          mType = savedInstanceState.getString("type");
      }
      
      // Make sure we have a type.
      if (mType == null) mType = "";

      // Set the title.
      TextView titleText = (TextView) findViewById(R.id.title);
      
      // Create the ArrayList of HashMaps that contains all of the help items
      // we want to display.
      ArrayList<HashMap<String, String>> questions = new ArrayList<HashMap<String, String>>();
      // Holds one inner list per question, in the same order as questions, so index i of answers
      // holds the children of group i. Every branch adds exactly one answer map per question, so
      // each group expands to a single row.
      ArrayList<ArrayList<HashMap<String, String>>> answers = new ArrayList<ArrayList<HashMap<String, String>>>();
      
      // We are now ready to display the title.
      titleText.setText(mType);

      // Check which help we are requesting.
      if (mType.equals(getString(R.string.flighttrackingtips))) {
          //------------------------
          //  Flight Tracking Tips
          //------------------------
          // Track by Flight Shortcut.
          HashMap<String, String> question = new HashMap<String, String>();
          // The "data" key must match groupFrom and childFrom below. An entry stored under any
          // other key would bind nothing into R.id.text and show as an empty row.
          question.put("data",  "Track by Flight Shortcut");
          // The question is added here and its answer list a few lines later, which keeps the two
          // lists the same length. If one were added without the other, every later question would
          // expand to the wrong answer, and a missing last entry would make the adapter index past
          // the end of answers.
          questions.add(question);
          
          // Answer.
          ArrayList<HashMap<String, String>> answerList = new ArrayList<HashMap<String, String>>();
          // A fresh map and list are needed for each entry because the outer lists keep references
          // to them. Putting new text into an existing map would change the rows already added.
          HashMap<String, String> answer = new HashMap<String, String>();
          answer.put("data", "If you know the airline code and flight number of the "
                  + "flight you want to track, you can enter them together in the "
                  + "Flight Number field. For example, enter \"FL100\" to track "
                  + "Air Tran Flight #100 or \"UA1\" to track United Flight #1.");
          answerList.add(answer);
          // After this line the tips set has its first group at index 0 with one child. The next
          // two entries fill indices 1 and 2, giving three groups in all for this category.
          answers.add(answerList);

          // Using Time Remaining.
          question = new HashMap<String, String>();
          // The variables declared above are reassigned to new objects rather than cleared, so the
          // previous map and list stay untouched inside questions and answers.
          question.put("data",  "Using Time Remaining");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          answer.put("data", "The departure and arrival flight times are always local"
                  + " to the airport. If you are in a different time zone than the arrival "
                  + "airport, \'Remaining\' time will help you quickly know when your colleague "
                  + "or family member will be landing.");
          answerList.add(answer);
          answers.add(answerList);

          // Departed vs In Air.
          question = new HashMap<String, String>();
          question.put("data",  "Departed vs In Air Status");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // The same text appears word for word in the FAQ branch, so a change to one copy does
          // not reach the other.
          answer.put("data", "When the status is \"Departed\" FlightView has received "
                  + "confirmation from the airline that the aircraft has pushed back "
                  + "from the gate; but, it may or may not be in the air. When the status "
                  + "is \"In Air\", FlightView has received confirmation that the flight is "
                  + "in the air. Some international flights only have a status of "
                  + "\"Departed\" even when they are in the air.");
          answerList.add(answer);
          answers.add(answerList);
          
      } else if (mType.equals(getString(R.string.flightstatusvalues))) {
          //--------------------------------
          //  Flight Tracking - Status Values
          //--------------------------------
          // Status.
          HashMap<String, String> question = new HashMap<String, String>();
          // Eleven status entries are built in this branch, from Scheduled at index 0 to No Recent
          // Info at index 10. The adapter shows groups in the order they are added, so moving a
          // block moves its row.
          question.put("data",  "Scheduled");
          questions.add(question);
          
          // Answer.
          ArrayList<HashMap<String, String>> answerList = new ArrayList<HashMap<String, String>>();
          HashMap<String, String> answer = new HashMap<String, String>();
          answer.put("data", "Flight is not airborne. Departure and arrival times"
                  + " are according to airline's schedule.");
          answerList.add(answer);
          answers.add(answerList);

          // Status.
          question = new HashMap<String, String>();
          question.put("data",  "Delayed");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // The 15 minute figure is display text only; nothing in this class computes or checks a
          // delay.
          answer.put("data", "Flight will depart more than 15 minutes after its "
                  + "scheduled departure time.");
          answerList.add(answer);
          answers.add(answerList);

          // Status.
          question = new HashMap<String, String>();
          question.put("data",  "Departed");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          answer.put("data", "Flight has left the departure gate but may not be "
                  + "airborne yet.");
          answerList.add(answer);
          answers.add(answerList);
          
          // Status.
          question = new HashMap<String, String>();
          question.put("data",  "In Air");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // Adjacent literals are joined with + into one paragraph, so the three sentences appear
          // as a single answer row with no line breaks.
          answer.put("data", "Flight is airborne." + 
          " Takeoff time is actual takeoff or \"wheels up\" time. The arrival time is estimated." +
          " Real-time map is available.");
          answerList.add(answer);
          answers.add(answerList);
          
          // Status.
          question = new HashMap<String, String>();
          question.put("data",  "Landed");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          answer.put("data", "Flight has landed. The landing time is actual touchdown" +
          " or \"wheels down.\"");
          answerList.add(answer);
          answers.add(answerList);
          
          // Status.
          question = new HashMap<String, String>();
          question.put("data",  "Arrived");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          answer.put("data", "Flight has arrived at its destination gate.");
          answerList.add(answer);
          answers.add(answerList);
          
          // Status.
          question = new HashMap<String, String>();
          question.put("data",  "Cancelled");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          answer.put("data", "Flight has been cancelled.");
          answerList.add(answer);
          answers.add(answerList);
          
          // Status.
          question = new HashMap<String, String>();
          question.put("data",  "Diverted");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          answer.put("data", "Flight has been diverted from its scheduled destination to a different location.");
          answerList.add(answer);
          answers.add(answerList);
          
          // Status.
          question = new HashMap<String, String>();
          question.put("data",  "Recovery");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // Each status answer here also appears inside the combined status answer of the FAQ
          // branch, so wording changes must be made in both places to stay consistent.
          answer.put("data", "Flight had departed the diverted location and enroute or landed at the scheduled destination.");
          answerList.add(answer);
          answers.add(answerList);
          
          // Status.
          question = new HashMap<String, String>();
          question.put("data",  "No Takeoff Info - Call Airline");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // This entry and the next differ only in the word "takeoff" in the first sentence, so
          // the two rows read almost the same when expanded.
          answer.put("data", "The real-time takeoff status of the flight is unavailable. It " +
          "may have been delayed, cancelled, or the real-time status may not yet be " +
          "available if the flight is international. Contact the airline for more information.");
          answerList.add(answer);
          answers.add(answerList);

          // Status.
          question = new HashMap<String, String>();
          question.put("data",  "No Recent Info - Call Airline");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          answer.put("data", "The real-time status of the flight is unavailable. " +
          "It may have been delayed, cancelled, or the real-time status may not yet " +
          "be available if the flight is international. Contact the airline for more information.");
          answerList.add(answer);
          answers.add(answerList);
      } else if (mType.equals(getString(R.string.flighttrackingterms))) {
          //--------------------------------
          //  Flight Tracking - Terminology
          //--------------------------------
          // Scheduled.
          HashMap<String, String> question = new HashMap<String, String>();
          // The terminology set has ten entries, and some titles, such as Scheduled and Landed,
          // also appear in the status set. The two sets are built only in separate branches, so
          // the shared titles never appear in the same list.
          question.put("data",  "Scheduled");
          questions.add(question);
          
          // Answer.
          ArrayList<HashMap<String, String>> answerList = new ArrayList<HashMap<String, String>>();
          HashMap<String, String> answer = new HashMap<String, String>();
          answer.put("data", "The departure and arrival time, according to the airline\'s"
                  + " schedule. Times are local to the departure and arrival cities.");
          answerList.add(answer);
          answers.add(answerList);

          // Estimated.
          question = new HashMap<String, String>();
          question.put("data",  "Estimated");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          answer.put("data", "The estimated time for leaving the departure gate and pulling "
                  + "up to the arrival gate, provided in local airport times.");
          answerList.add(answer);
          answers.add(answerList);
          
          // Left Gate.
          question = new HashMap<String, String>();
          question.put("data",  "Left Gate");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // The time entries follow the order of a flight, from Left Gate through Takeoff and
          // Landed to At Gate, and the list shows them in that order.
          answer.put("data", "The actual time the aircraft left the departure gate, "
                  + "provided in local airport time.");
          answerList.add(answer);
          answers.add(answerList);
          
          // Takeoff.
          question = new HashMap<String, String>();
          question.put("data",  "Takeoff");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          answer.put("data", "The actual time the aircraft lifted off from the runway, "
                  + "provided in local airport time.");
          answerList.add(answer);
          answers.add(answerList);
          
          // Landed.
          question = new HashMap<String, String>();
          question.put("data",  "Landed");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          answer.put("data", "The actual time the aircraft landed on the runway, "
                  + "provided in local airport time.");
          answerList.add(answer);
          answers.add(answerList);
          
          // At Gate.
          question = new HashMap<String, String>();
          question.put("data",  "At Gate");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          answer.put("data", "The actual time the aircraft pulled into the gate at the "
                  + "arrival airport, provided in local airport time.");
          answerList.add(answer);
          answers.add(answerList);
          
          // Status.
          question = new HashMap<String, String>();
          question.put("data",  "Status");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          answer.put("data", "Describes the status of the flight at the current time.");
          answerList.add(answer);
          answers.add(answerList);
          
          // Remaining.
          question = new HashMap<String, String>();
          question.put("data",  "Remaining");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // Only a text definition; the remaining time itself is not computed here.
          answer.put("data", "The amount of time remaining until a flight arrives at its destination.");
          answerList.add(answer);
          answers.add(answerList);
          
          // Term-Gate.
          question = new HashMap<String, String>();
          question.put("data",  "Term-Gate");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // Like every answer in this branch, this is a single child under its term.
          answer.put("data", "The Terminal and Gate information concatenated together.");
          answerList.add(answer);
          answers.add(answerList);
          
          // Baggage.
          question = new HashMap<String, String>();
          question.put("data",  "Baggage");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          answer.put("data", "The Baggage Claim for this flight.");
          answerList.add(answer);
          answers.add(answerList);          
      } else { // Frequently Asked Questions.
    	  // Replaces the title set from mType above, because in this branch mType may be empty or
    	  // unrecognised. For example, an empty type would otherwise leave the title blank; here
    	  // it shows the faq string instead.
    	  titleText.setText(getString(R.string.faq));
          // Delete Flight or Trip on My Trips Page.
          HashMap<String, String> question = new HashMap<String, String>();
          question.put("data",  "How do I delete a flight or trip on the My Trips page?");
          questions.add(question);
          
          // Answer.
          ArrayList<HashMap<String, String>> answerList = new ArrayList<HashMap<String, String>>();
          HashMap<String, String> answer = new HashMap<String, String>();
          // The embedded \n\n sequences start new paragraphs inside the single answer row, because
          // TextView draws newline characters as line breaks, so both methods appear as numbered
          // steps within one child.
          answer.put("data", "To delete a flight or a trip, go to the \"My Trips\" page. You can navigate to the \"My Trips\" page by pressing the Menu button on your device and choosing \"My Trips\" in the pop-up menu. Once on the \"My Trips\" page, you can delete a flight or trip in one of two ways." + 
          "\n\nMethod 1:" +
          "\n1.  Long press (tap and hold) on the bar that contains the name of the flight or trip you want to delete." +
          "\n2.  A dialog box will appear giving you the option of deleting the flight/trip or canceling." +
          "\n\nMethod 2:" +
          "\n1.  Tap the Edit button in the top left corner of the \ufffdMy Trips\ufffd page." +
          "\n2.  Red squares with an \ufffdX\ufffd will appear on the right side of each flight/trip bar." +
          "\n3.  Tap the red square in the bar for the flight or trip you want to delete." +
          "\n4.  A dialog box will appear giving you the option of deleting the flight/trip or cancelling." +
          "\n5.  When you are done deleting flights/trips, tap the \ufffdDone\ufffd button in the top left corner of the page. ");
          answerList.add(answer);
          answers.add(answerList);

          // Adding a flight to a trip after creating the trip.
          question = new HashMap<String, String>();
          question.put("data",  "How do I add a flight to a trip after creating the trip?");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // Steps are separated by single and double newlines inside one string, so the whole
          // procedure stays in one child row rather than one row per step.
          answer.put("data", "After you create a trip, go to the \"Trip Details\" page for the trip (it has 2 buttons at the top, \"Trip\" and \"Info\"). You can navigate there by tapping on the trip name in the brown bar on the \"My Trips\" page. Once on the \"Trip Details\" page, follow these steps:" +
          "\n\n1.  Tap the \ufffdTrip\ufffd button at the top of the \ufffdTrip Details\ufffd page so you are in the \ufffdTrip\ufffd view (note:  you may already be there)." + 
          "\n2.  Then tap the green + button in the bottom right corner." +
          "\n3.  This will take you to the \ufffdTrack a Flight\ufffd page where you can find your flight by entering a flight number or by entering the departure and arrival airports." +
          "\n4.  Once you find your flight and are on the flight details page, tap the green + button in the bottom right corner to add it to your trip." +
          "\n5.  You will navigate to a Trip List page where you can tap your trip\ufffds name in this list.  The flight will be added to this trip.");          
          answerList.add(answer);
          answers.add(answerList);
          
          // Why can't I find a flight that is scheduled months from now?
          question = new HashMap<String, String>();
          question.put("data",  "Why am I unable to find a flight that is scheduled months from now?");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // The 90 day limit is stated here as text only; this class does not restrict any search.
          answer.put("data", "Since the app is typically used for tracking "
                  + "near-term flights, it enables you to perform searches for "
                  + "flights that are up to 90 days (3 months) from today.");
          answerList.add(answer);
          answers.add(answerList);

          // Why can't I find cargo flights?
          question = new HashMap<String, String>();
          question.put("data",  "Why am I unable to find cargo flights?");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // Text only; no filtering of flights happens in this screen.
          answer.put("data", "Currently the app only tracks commercial flights "
                  + "with at least one end point in the US or Canada.");
          answerList.add(answer);
          answers.add(answerList);
          
          // Why is there no gate assignment?
          question = new HashMap<String, String>();
          question.put("data",  "Why is there no gate assignment for my flight?");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // One of the ten FAQ entries. Each FAQ question string is the visible group title, so
          // rewording it changes what the user sees but not how the entry is found.
          answer.put("data", "The flight data presented in the app is aggregated "
                  + "from various sources including the FAA, airports, airlines, a "
                  + "schedule provider and a weather provider. Sometimes our sources "
                  + "do not provide us with a gate assignment, in which case the app "
                  + "does not show one.  In some cases, a gate assignment has not been "
                  + "made yet.  Some airlines do not publish the gate assignment until "
                  + "the day of travel because they often change at the last minute.");
          answerList.add(answer);
          answers.add(answerList);          

          // When a flight status is "Departed", has it taken off in the air yet?
          question = new HashMap<String, String>();
          question.put("data",  "When my flight's status is 'Departed' has it taken off in the air yet?");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // A copy of the tips answer about Departed and In Air. Edits to either copy must be
          // repeated in the other to keep them in step.
          answer.put("data", "When the status is \"Departed\" FlightView has received "
                  + "confirmation from the airline that the aircraft has pushed back "
                  + "from the gate; but, it may or may not be in the air. When the status "
                  + "is \"In Air\", FlightView has received confirmation that the flight is "
                  + "in the air. Some international flights only have a status of "
                  + "\"Departed\" even when they are in the air.");
          answerList.add(answer);
          answers.add(answerList);
          
          // What does a "Diverted" flight mean?
          question = new HashMap<String, String>();
          question.put("data",  "The app says my flight has been Diverted. What does this mean?");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // A blank line inside the string splits the diversion definition from the note on the
          // recovery leg within the same answer row.
          answer.put("data", "A diverted flight is one that has been re-routed from its scheduled arrival destination to a new, typically temporary, arrival destination. The leg of the flight that is routed back to the scheduled arrival destination is called the recovery leg." +
          		"\n\nWhen you are viewing flight information for a diverted flight, you will see the diversion leg. The recovery leg will be displayed only if available.");
          answerList.add(answer);
          answers.add(answerList);
          
          // What do the different "Flight Status" values mean?
          question = new HashMap<String, String>();
          question.put("data",  "What do the different 'flight status' values mean?");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // All eleven status definitions from the status branch are joined into one answer,
          // separated by blank lines, so expanding this question shows the whole list at once
          // instead of eleven separate rows.
          answer.put("data", "Scheduled: Flight is not airborne. Departure and arrival times are according to airline's schedule." +
				"\n\nDelayed: Flight will depart more than 15 minutes after its scheduled departure time." +
				"\n\nDeparted: Flight has left the departure gate but may not be airborne yet." +
				"\n\nIn Air: Flight is airborne. Takeoff time is actual takeoff or \"wheels up\" time. The arrival time is estimated. Real-time map is available." +
				"\n\nLanded: Flight has landed. The landing time is actual touchdown or \"wheels down.\"" +
				"\n\nArrived: Flight has arrived at its destination gate." +
				"\n\nCancelled: Flight has been cancelled." +
				"\n\nDiverted: Flight has been diverted from its scheduled destination to a different location." +
				"\n\nRecovery: Flight had departed the diverted location and enroute or landed at the scheduled destination." +
				"\n\nNo Takeoff Info - Call Airline: The real-time takeoff status of the flight is unavailable. It may have been delayed, cancelled, or the real-time status may not yet be available if the flight is international. Contact the airline for more information." +
				"\n\nNo Recent Info - Call Airline: The real-time status of the flight is unavailable. It may have been delayed, cancelled, or the real-time status may not yet be available if the flight is international. Contact the airline for more information.");
          answerList.add(answer);
          answers.add(answerList);
          
          // What do the green and red Airplane images next to the flight mean?
          question = new HashMap<String, String>();
          question.put("data",  "What do the green and red airplane images next to each flight mean?");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // The colour grouping is described in text only; this screen draws no airplane images
          // itself.
          answer.put("data", "The colored airplane images are one way to quickly determine the general status of a flight.  A flight that has a status of \"Delayed\", \"Cancelled\", \"In Air - Diverted\", \"Landed \ufffd Diverted\", \"In Air - Recovery\", \"Landed \ufffd Recovery\", \"No Takeoff Info \ufffd Call Airline\", or \"No Recent Info \ufffd Call Airline\" will have a red airplane image next to it.  A flight that has a status of \"Scheduled\", \"Departed\", \"In Air\", \"Landed\", or \"Arrived\" will have a green airplane image next to it.");
          answerList.add(answer);
          answers.add(answerList);
          
          // What does the pencil image next to a flight mean?
          question = new HashMap<String, String>();
          question.put("data",  "What does the pencil image next to the flights on the \"My Trips\" page mean?");
          questions.add(question);
          
          // Answer.
          answerList = new ArrayList<HashMap<String, String>>();
          answer = new HashMap<String, String>();
          // The last FAQ entry, so it becomes group index 9 of the ten entries in this branch.
          answer.put("data", "There is a pencil image that appears next to a flight on the \"My Trips\" and \"Trip Details\" pages if you have entered Flight Notes in the \"Options\" view on the flight results page.  When you type in notes for future reference, a blue pencil image will appear next to the flight in the \"My Trips\" and \"Trip Details\" pages reminding you of this note.");
          answerList.add(answer);
          answers.add(answerList);
      }
      
      
      // Layout for group rows (questions).
      String groupFrom[] = { "data" };
      // Entries in groupFrom and groupTo are paired by position, so "data" is written into the
      // view with id R.id.text. That id must exist in the help_question layout, and both arrays
      // must stay the same length.
      int groupTo[] = { R.id.text };
      // Layout for child rows (answers).
      String childFrom[] = { "data"};
      // The same pairing for child rows, so R.id.text must also exist in the help_answer layout.
      int childTo[] = { R.id.text };
      // help_question is passed twice, as the collapsed and the expanded group layout, so a
      // question row looks the same whether it is open or closed. help_answer is used for every
      // child row.
      mAdapter = new SimpleExpandableListAdapter(
              this,
              questions,
              R.layout.help_question, R.layout.help_question,
              groupFrom,
              groupTo,
              answers,
              R.layout.help_answer, childFrom, childTo);
      // Attaching the adapter fills the ExpandableListActivity's list. ExpandableListActivity
      // needs the help_screen layout to contain an ExpandableListView with the android list id for
      // this to display anything.
      setListAdapter(mAdapter);
      
      // See if we need to display any control messages.
      Util.displayControlMessages(this);
   }

   /**
    * Calls the superclass first, then adds this screen's items through MenuUtil, passing -1
    * unchanged. Returning true lets the menu be shown.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      
      // Show the menu for this Activity
      MenuUtil.createMenu(mCtx, menu, -1);
      
      return true;
   }

   @Override
   public boolean onMenuItemSelected(int featureId, MenuItem item) {
      // MenuUtil gets the first chance to handle the item. Only if it reports false does the
      // superclass handle it, so an item MenuUtil claims never reaches the default handling.
      boolean result = MenuUtil.handleMenuItemSelected(this, featureId, item);
      
      if (result == false) {
         result = super.onMenuItemSelected(featureId, item);
      }
      
      // Returns true when either MenuUtil or the superclass consumed the item.
      return result;
   }
   
   //--------------------------------------------------------------------------
   // onCreateDialog - Any implementation that calls showDialog() must have an
   //                  implementation of this method.
   //--------------------------------------------------------------------------
   @Override
   protected Dialog onCreateDialog(int id) {
      // Starts null so that an id the superclass does not handle results in no dialog being shown.
      Dialog dialog = null;
      
      switch (id) {
         case 1:
            // The null check creates the Help object only once. The value 1 is passed both as the
            // dialog id here and to Help's constructor.
            if (mHelpMenu == null) mHelpMenu = new Help(this, 1);

            // The dialog is titled with the help string resource. Android caches dialogs created
            // through onCreateDialog, so this usually runs once per activity instance for id 1.
            dialog = mHelpMenu.createMenu(getString(R.string.help));
            break;
         default:
            // Any id other than 1 is passed to the superclass.
            dialog = super.onCreateDialog(id);
            break;
      }
      
      return dialog;
   }
}
