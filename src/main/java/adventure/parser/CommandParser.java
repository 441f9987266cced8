/*
 * Turns menu taps into verb and noun commands. The game's options list serves as the menu, and
 * handleInput rebuilds it as InputState moves from verb, to noun, to a second noun for USE. Once
 * the words are complete, performAction sends them to one of four places: WALK goes to level
 * choices or sequence puzzles, TALK to NPC dialog, READ of the hint and map entries to the game,
 * and everything else to the named entity's commands. reset then returns to the verb menu. A paged
 * inventory sub-menu can open during the noun steps, and dialog mode lasts until a tile marked as
 * an end resets it.
 */
package adventure.parser;

import android.os.Bundle;

import app.story.action.Action;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CommandParser
{
    private GameContext game;
    /**
     * Decides which word the next handleInput call fills; IN_DIALOG sends input to the dialog of
     * the NPC named by noun instead.
     */
    private InputState state;
    private String noun;
    private String verb;
    private String secondNoun;
    /**
     * True while the paged inventory sub-menu is shown, so NEXT, PREVIOUS and CANCEL act on it
     * rather than on the command.
     */
    private boolean inInventory;
    private int inventoryPage;

    private enum InputState {
        WANTS_VERB,
        WANTS_NOUN,
        WANTS_SECOND_NOUN,
        IN_DIALOG
    }

    public CommandParser(GameContext g)
    {
        game = g;
        state = InputState.WANTS_VERB;
        // The verb menu is filled at once, so the game's options list must already exist when the
        // parser is built.
        showVerbMenu();
    }

    /**
     * Adds an empty entry when the level has no choice by that name, so the direction's slot in
     * the menu is still filled.
     */
    private void addDirection(String d) {
        if (game.getCurrentLevel().findChoice(d) != null) {
            game.getOptions().add(d);
        }
        else {
            game.getOptions().add("");
        }
    }

    /**
     * Makes tile t the NPC's current node, shows its text and runs its actions. It then either
     * ends the dialog through reset or replaces the menu with the tile's option texts. noun must
     * still name the NPC being talked to.
     */
    private void applyResponse(Tile t) {
        game.getCurrentLevel().findNpc(noun).setCurrentNode(t.getIndex());
        game.getMessages().add(new Message(t.getName()));
        for (Action a : t.getActions()) {
            a.run(game);
        }
        if (t.isEnd()) {
            reset();
            return;
        }
        game.getOptions().clear();
        for (DialogOption o : t.getOptions()) {
            game.getOptions().add(o.getText());
        }
    }

    private void tryCommand(Command command) {
        Header h = game.findEntity(noun);
        if (h != null) {
            if (verb.compareToIgnoreCase(Verbs.useVerb()) == 0) {
                // fall back to the reversed pairing when only the second object knows the command
                Command reversed = new Command(verb, secondNoun, noun);
                Header h2 = game.findEntity(secondNoun);
                // Example: USE KEY DOOR builds (USE, KEY, DOOR). If KEY's command map lacks that
                // key but DOOR's holds (USE, DOOR, KEY), the reversed command goes to DOOR
                // instead.
                if (!h.getCommands().containsKey(command) && h2 != null && h2.getCommands().containsKey(reversed)) {
                    command = reversed;
                    h = h2;
                }
            }
            // Echoed before perform, so the entity's response messages follow the player's line.
            game.getMessages().add(new Message(MessageType.PLAYER_ACTION, command.getText()));
            h.perform(game, command);
        }
    }

    private void startDialog() {
        // Set before applyResponse, because an end tile there calls reset, which has to be able to
        // put the state back to WANTS_VERB.
        state = InputState.IN_DIALOG;
        Npc c = game.getCurrentLevel().findNpc(noun);
        applyResponse(c.getNode(c.getCurrentNode()));
    }

    /**
     * On a sequence level, walk directions are collected until there are as many as the solution
     * has steps; the whole list then chooses the success or failure location. Otherwise, including
     * while the list is still filling, a level choice matching the direction is applied.
     */
    private void handleSequenceInput() {
        Level l = game.getCurrentLevel();

        if (l.isSequence()) {
            // this location is a sequence prompt. each direction selection must be made in the correct order
            // to walk in the right direction

            l.getSequenceInput().add(noun);
            // Example: with solution NORTH, EAST, NORTH, the third pick triggers the check. NORTH,
            // EAST, SOUTH mismatches at index 2 and enters the failure location.
            if (l.getSequenceInput().size() == l.getSequenceSolution().size()) {
                // enough inputs, compare to solution

                boolean match = true;
                for (int i = 0; i != l.getSequenceSolution().size(); ++i) {
                    if (l.getSequenceSolution().get(i).compareToIgnoreCase(l.getSequenceInput().get(i)) != 0) {
                        match = false;
                    }
                }

                if (match) {
                    game.getScene().enterLocation(game, l.getSequenceSuccess());
                }
                else {
                    game.getScene().enterLocation(game, l.getSequenceFailure());
                }
                l.getSequenceInput().clear();
                return;
            }
        }

        Choice choice = l.findChoice(noun);
        if (choice != null) {
            game.getScene().applyOutcome(game, choice);
        }
    }

    private void performAction() {
        // Adds the words to the Crashlytics log, which goes with any later crash report.
        FirebaseCrashlytics.getInstance().log("performAction: " + verb + " " + noun + " " + secondNoun);

        Command command = new Command(verb, noun, secondNoun);

        if (verb.compareToIgnoreCase(Verbs.walkVerb()) == 0) {
            // check if this is a sequence-based puzzle
            handleSequenceInput();
        }
        else if (verb.compareToIgnoreCase(Verbs.talkVerb()) == 0) {
            startDialog();
            // Skips reset so the parser stays IN_DIALOG with noun still naming the NPC.
            return;
        }
        else if (verb.compareToIgnoreCase(Verbs.readVerb()) == 0 && noun.compareToIgnoreCase("(HINTS)") == 0) {
            game.getAnalytics().logEvent("get_hint", new Bundle());
            game.getMessages().add(new Message(game.getHint()));
        }
        else if (verb.compareToIgnoreCase(Verbs.readVerb()) == 0 && noun.compareToIgnoreCase("(MAP)") == 0) {
            game.getAnalytics().logEvent("show_map", new Bundle());
            game.setScreen(ScreenType.MAP_VIEW);
        }
        else {
            tryCommand(command);
        }

        reset();
    }

    private void addNpcNames() {
        for (Npc n : game.getCurrentLevel().getNpcs()) {
            game.getOptions().add(n.getName());
        }
    }

    /**
     * Eight entries in a fixed order. The fixed blanks and the blanks from addDirection keep each
     * direction at the same index whatever exits the level has.
     */
    private void addDirections() {
        addDirection("UP");
        addDirection("NORTH");
        game.getOptions().add("");
        addDirection("WEST");
        game.getOptions().add("");
        addDirection("EAST");
        addDirection("DOWN");
        addDirection("SOUTH");
    }

    private void addObjectNames() {
        for (Prop p : game.getCurrentLevel().getProps()) {
            game.getOptions().add(p.getName());
        }
    }

    /**
     * Page size is getMaxOptions() minus 3, leaving room for PREVIOUS, NEXT and the CANCEL the
     * caller appends. Example with a maximum of 8 and 12 items: page 0 shows items 0 to 4 and
     * NEXT. Page 5 shows items 5 to 9 with PREVIOUS and NEXT. Page 10 shows items 10 and 11 with
     * PREVIOUS only, since 12 minus 10 is not above 5.
     */
    private void addInventoryPage()
    {
        int num = game.getScene().getItems().size();
        for (int i = inventoryPage; i < num && i < inventoryPage + (GameContext.getMaxOptions() - 3); ++i) {
            game.getOptions().add(game.getScene().getItems().get(i).getName());
        }
        if (inventoryPage != 0) {
            game.getOptions().add("(PREVIOUS)");
        }
        if (num - inventoryPage > (GameContext.getMaxOptions() - 3)) {
            game.getOptions().add("(NEXT)");
        }
    }

    private void addContextOptions() {
        for (Item i : game.getCurrentLevel().getItems()) {
            if (i.isVisible()) {
                game.getOptions().add(i.getName());
            }
        }

        if (verb.compareToIgnoreCase(Verbs.readVerb()) == 0) {
            if (game.getWorld().isFinished()) {
                game.getOptions().add("(MAP)");
            }
            game.getOptions().add("(HINTS)");
        }

        if (verb.compareToIgnoreCase(Verbs.lookVerb()) == 0 ||
            verb.compareToIgnoreCase(Verbs.useVerb()) == 0 ||
            verb.compareToIgnoreCase(Verbs.readVerb()) == 0) {
                game.getOptions().add("(INVENTORY)");
        }
    }

    private void reset() {
        // clear all words, and start completely fresh
        verb = null;
        noun = null;
        secondNoun = null;
        // inventoryPage is left as it is; the INVENTORY input sets it back to 0 whenever the
        // sub-menu opens.
        inInventory = false;
        state = InputState.WANTS_VERB;
        showVerbMenu();
    }

    /**
     * CANCEL and INVENTORY are checked before the state, so CANCEL also ends a dialog. Any other
     * input is then taken as a dialog choice or as the word the state wants. A verb where a noun
     * is expected, or a non-verb where a verb is expected, drops the whole command.
     */
    public void handleInput(String input) {
        if (input.compareToIgnoreCase("(CANCEL)") == 0) {
            // Outside the inventory, CANCEL drops all words. Inside it, only the sub-menu closes
            // and the context menu returns with the chosen words kept.
            if (!inInventory) {
                reset();
            }
            else {
                inInventory = false;
                game.getOptions().clear();
                addContextOptions();
                game.getOptions().add("(CANCEL)");
            }
            return;
        }
        if (input.compareToIgnoreCase("(INVENTORY)") == 0) {
            game.getOptions().clear();
            inInventory = true;
            inventoryPage = 0;
            addInventoryPage();
            game.getOptions().add("(CANCEL)");
            return;
        }
        if (inInventory) {
            if (input.compareToIgnoreCase("(NEXT)") == 0) {
                game.getOptions().clear();
                inventoryPage += GameContext.getMaxOptions() - 3;
                addInventoryPage();
                game.getOptions().add("(CANCEL)");
                return;
            }
            if (input.compareToIgnoreCase("(PREVIOUS)") == 0) {
                game.getOptions().clear();
                inventoryPage -= GameContext.getMaxOptions() - 3;
                addInventoryPage();
                game.getOptions().add("(CANCEL)");
                return;
            }
        }

        if (state == InputState.IN_DIALOG) {
            Npc c = game.getCurrentLevel().findNpc(noun);
            // The input is matched against the current node's options. The option's target text is
            // echoed as the player's line, and its index selects the next tile.
            DialogOption o = c.getNode(c.getCurrentNode()).findOption(input);
            game.getMessages().add(new Message(MessageType.PLAYER_ACTION, o.getTarget()));
            applyResponse(c.getNode(o.getIndex()));
            return;
        }
        if (state == InputState.WANTS_VERB) {
            if (Verbs.isVerb(input)) {
                verb = input;
                game.getOptions().clear();
                if (verb.compareToIgnoreCase(Verbs.walkVerb()) == 0) {
                    addDirections();
                }
                else if (verb.compareToIgnoreCase(Verbs.talkVerb()) == 0) {
                    addNpcNames();
                }
                else if (verb.compareToIgnoreCase(Verbs.giveVerb()) == 0) {
                    addNpcNames();
                    addObjectNames();
                }
                else {
                    addContextOptions();
                    if (verb.compareToIgnoreCase(Verbs.readVerb()) != 0) {
                        addNpcNames();
                        addObjectNames();
                    }
                }
                state = InputState.WANTS_NOUN;
                game.getOptions().add("(CANCEL)");
            }
            else {
                reset();
                return;
            }
        }
        else if (state == InputState.WANTS_NOUN) {
            if (!Verbs.isVerb(input)) {
                noun = input;
                // Only USE asks for a second noun; other verbs are performed with secondNoun still
                // null.
                if (verb.compareToIgnoreCase(Verbs.useVerb()) == 0) {
                    game.getOptions().clear();
                    addContextOptions();
                    game.getOptions().add("(CANCEL)");
                    state = InputState.WANTS_SECOND_NOUN;
                    return;
                }
                else {
                    performAction();
                }
            }
            else {
                reset();
                return;
            }
        }
        else {  // wants second noun
            if (!Verbs.isVerb(input)) {
                secondNoun = input;
                performAction();
            }
            else {
                reset();
                return;
            }
        }
    }

    public void showVerbMenu() {
        game.getOptions().clear();
        for (String v : Verbs.allVerbs()) {
            game.getOptions().add(v);
        }
    }
}
