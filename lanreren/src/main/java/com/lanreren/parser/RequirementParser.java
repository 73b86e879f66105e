package com.lanreren.parser;

import com.lanreren.core.Project;
import com.lanreren.core.SettingKey;
import com.lanreren.core.Settings;
import com.lanreren.error.LanreRenException;
import com.lanreren.lexer.CoverageRule;
import com.lanreren.lexer.DelimitedRule;
import com.lanreren.lexer.KeywordRule;
import com.lanreren.lexer.SectionRule;
import com.lanreren.lexer.StatementRule;
import com.lanreren.lexer.Token;
import com.lanreren.lexer.TokenRule;
import com.lanreren.lexer.TokenType;
import com.lanreren.lexer.Tokenizer;
import com.lanreren.model.Requirement;
import com.lanreren.model.VersionedPosition;
import com.lanreren.reader.common.api.ReaderInterface;
import com.lanreren.reader.common.utils.ProgressDialogLogic;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser for requirement files.
 * 
 */
public final class RequirementParser {

    // standard states
    private static final int STATE_NONE = 0;
    private static final int STATE_DEFINITION = 1;
    private static final int STATE_TITLE = 2;
    private static final int STATE_COVERAGE = 3;
    private static final int STATE_VERSION = 4;
    private int state;
    private Requirement currentRequirement;
    private static Logger logger = LoggerFactory.getLogger(RequirementParser.class);

    /**
     * Parses the document.
     * 
     * @param reader
     *            The document reader.
     * @param requirements
     *            The project where all found requirements and coverages are
     *            inserted.
     * @param settings
     *            The settings to parse with.
     * @param progressLogic
     *            The progress logic.
     * @throws IOException
     *             Failed to read some input file.
     * @throws LanreRenException
     *             A parse error occurred.
     */
    public void parse(final ReaderInterface reader,
            Project requirements,
            Settings settings,
            final ProgressDialogLogic progressLogic) throws IOException, LanreRenException {
        // Reset per call, so one parser can read several documents without state carrying over
        // from the last one.
        state = STATE_NONE;
        currentRequirement = null;
        progressLogic.note("Parsing " + reader.getName());

        // Partial markers match digits only, while both version rules accept letters, digits, dots
        // and spaces.
        Tokenizer tokenizer = new Tokenizer(reader, new TokenRule[] {

        new StatementRule(settings),

        new CoverageRule(settings),

        new SectionRule(),

        new KeywordRule(settings, SettingKey.END_TEXT, TokenType.LEXICAL_ENDTEXT),

        new DelimitedRule(settings, SettingKey.PARTIAL_COVER, null, TokenType.LEXICAL_PARTIAL_COVER,
                "0123456789", true),

        new KeywordRule(settings, SettingKey.DELETED, TokenType.LEXICAL_DELETED),

        // statement version, only applied after the end text
        new DelimitedRule(settings, SettingKey.VERSION_STAT_TAG, null, TokenType.LEXICAL_VERSION_STAT,
                "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz. ", false),

        // coverage version, only applied within a coverage
        new DelimitedRule(settings, SettingKey.VERSION_COV_PREFIX, SettingKey.VERSION_COV_SUFFIX,
                TokenType.LEXICAL_VERSION_COVER,
                "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz. ", false) });

        // These hold the last coverage and statement seen, so later partial or version tokens can
        // attach to them. A section does not clear them, so the state checks below decide whether
        // they still apply.
        VersionedPosition coveragePosition = null;
        VersionedPosition statementPosition = null;
        Token token;
        while ((token = tokenizer.nextToken()) != null) {
            logger.debug(token.getType().name() + ' ' + token.getPosition().toString());
            // Only tokens with a position update the progress line, cut to 70 characters so it
            // stays on one line.
            if (token.getPosition().hasPosition()) {
                String message = StringUtils.abbreviate("Parsing " + token.getPosition(), 70);
                progressLogic.noteOnSameLine(message);
            }
            // Filtered tokens are skipped before the switch, so they neither change the state nor
            // attach to a requirement.
            if (settings.isFiltered(token.getPosition())) {
                // ignore as filtered out
                continue;
            }

            switch (token.getType()) {
            case LEXICAL_COVERAGE:
                // One ID may appear many times. Reusing the stored requirement makes statements
                // and coverages of the same ID meet on one object, and each coverage adds another
                // position.
                currentRequirement = requirements.getDocument(token.getText());
                if (currentRequirement == null) {
                    currentRequirement = new Requirement(token.getText());
                    requirements.putDocument(token.getText(), currentRequirement);
                }
                coveragePosition = token.getPosition();
                currentRequirement.addCoverage(coveragePosition);
                state = STATE_COVERAGE;
                break;

            case LEXICAL_PARTIAL_COVER:
                // A partial marker only counts while still in coverage state. A non-empty
                // paragraph after the coverage has already reset the state to none.
                if (state == STATE_COVERAGE && coveragePosition != null) {
                    // mark possible partial matches as partial
                    coveragePosition.markPartial();
                } else {
                    // out of coverage, make it a paragraph
                    token.setType(TokenType.LEXICAL_PARAGRAPH);
                    // The token value becomes the paragraph text, so a marker outside a coverage
                    // reads as ordinary text.
                    token.setText(token.getValue());
                    handleParagraph(token, settings);
                }
                break;

            case LEXICAL_VERSION_COVER:
                if (state == STATE_COVERAGE && coveragePosition != null) {
                    // set coverage version
                    coveragePosition.setVersion(token.getText());
                } else {
                    // out of coverage, make it a paragraph
                    token.setType(TokenType.LEXICAL_PARAGRAPH);
                    token.setText(token.getValue());
                    handleParagraph(token, settings);
                }
                break;

            case LEXICAL_STATEMENT:
                currentRequirement = requirements.getDocument(token.getText());
                if (currentRequirement == null) {
                    currentRequirement = new Requirement(token.getText());
                    requirements.putDocument(token.getText(), currentRequirement);
                }
                statementPosition = token.getPosition();
                currentRequirement.addStatement(statementPosition);
                // The next paragraph after a statement becomes its title.
                state = STATE_DEFINITION;
                break;

            case LEXICAL_PARAGRAPH:
                handleParagraph(token, settings);
                break;

            case LEXICAL_SECTION:
                // A section ends the current block, but the current requirement stays set.
                state = STATE_NONE;
                break;
            case LEXICAL_ENDTEXT:
                // Ignored while no requirement is open, so a stray end text cannot start version
                // parsing.
                if (currentRequirement != null && state != STATE_NONE) {
                    state = STATE_VERSION;
                }
                break;
            case LEXICAL_DELETED:
                // This applies in coverage state too, so the requirement named by the last
                // coverage gets marked.
                if (currentRequirement != null && state != STATE_NONE) {
                    currentRequirement.markDeleted();
                }
                break;
            case LEXICAL_VERSION_STAT:
                // The version goes to the last statement position, even if a coverage came between
                // it and the end text.
                if (state == STATE_VERSION && statementPosition != null) {
                    statementPosition.setVersion(token.getText());
                }
                break;
            default:
                // When assertions are disabled, other token types are ignored.
                assert false;
            }
        }
    }

    /**
     * Looks if we are waiting for a title or for text.
     * 
     * @param token
     *            The current token to handle.
     * @param settings
     *            The settings to check END_TEXT.
     */
    private void handleParagraph(final Token token, Settings settings) {
        assert token.getType().equals(TokenType.LEXICAL_PARAGRAPH);
        // Whitespace-only paragraphs count as empty.
        String currentText = token.getText().trim();
        // be able to parse a block like :
        // Definition : statement

        // look if we have already seen a definition, then text
        switch (state) {
        // Text outside a statement is ignored.
        case STATE_NONE:
            break;
        case STATE_DEFINITION:
            if (!currentText.isEmpty()) {
                // A repeated statement appends its title, e.g. "Login" then "Logout" gives "Login
                // + Logout".
                if (currentRequirement.getTitle() != null && !currentRequirement.getTitle().isEmpty()) {
                    // more than one title ?
                    currentRequirement.setTitle(currentRequirement.getTitle() + " + " + currentText);
                } else {
                    currentRequirement.setTitle(currentText);
                }
            }
            // always add conjonction, even for empty title
            state = STATE_TITLE;
            // The " +" marks where the next statement's text joins the previous one, e.g. "Text A"
            // becomes "Text A +" and then "Text A + Text B". Checking the ending keeps the marker
            // from being doubled.
            if (currentRequirement.getText() != null && !currentRequirement.getText().endsWith(" +")) {
                currentRequirement.setText(currentRequirement.getText() + " +");
            }
            break;
        case STATE_TITLE:
            assert currentRequirement != null;
            // Empty paragraphs leave the state unchanged, so text keeps collecting across blank
            // lines.
            if (!currentText.isEmpty()) {
                if (currentRequirement.getText() != null) {
                    currentRequirement.setText(currentRequirement.getText() + ' ' + currentText);
                } else {
                    currentRequirement.setText(currentText);
                }
                // With an end text set, each paragraph is appended with one space until the end
                // text token arrives.
                if (settings.getSetting(SettingKey.END_TEXT).isEmpty()) {
                    // no end text specified, so new paragraph is new text
                    state = STATE_NONE;
                }
            }
            break;
        // An empty paragraph between a coverage and its partial or version marker keeps the
        // coverage open.
        case STATE_COVERAGE:
            if (!currentText.isEmpty()) {
                // if paragraph is not empty, search for definition again
                state = STATE_NONE;
            }
            break;
        case STATE_VERSION:
            if (!currentText.isEmpty()) {
                // if paragraph is not empty, search for definition again
                state = STATE_NONE;
            }
            break;
        default:
            assert false;
        }
    }
}
