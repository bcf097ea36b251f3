/*
 * Builds and runs an about panel in the game HUD. The constructor lays out a background, labelled
 * link rows with underlines, and a version string. DeviceInfo.isEn picks one of two sets of rows,
 * and onAreaTouched and onManagedDraw repeat the same split because the other set's fields stay
 * null. onAreaTouched first checks a four-corner tap sequence that can set
 * ApplicationEnvironment.superPermission, then passes the touch to the link buttons' handleTouch
 * in a fixed order. Clicking a link clears TDGameEngine.isNeedClearUIWhenPauseGame and starts an
 * external activity, and some links also log a FlurryAgent event.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.flurry.android.FlurryAgent;

import java.util.Arrays;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.ui.andengine.entity.TextButton;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;

/**
 * groupText through forumSecondUnderLine are created only when DeviceInfo.isEn is false, and
 * facebookSprite and the lapiao fields only when it is true, so code that touches either set must
 * check the same flag first.
 */
public class AboutBoard extends TouchInfoBoard {
    public Sprite background, backgroundInfo;
    public final Text twitterText;
    public final TextButton twitterValueText;
    public final Line twitterUnderLine;
    public final Text blogText;
    public final TextButton blogValueText;
    public final Line blogUnderLine;

    public final Text emailText;
    public final TextButton emailValueText;
    public final Line emailUnderLine;

    public Text groupText;
    public TextButton groupValueText;
    public Line groupUnderLine;

    public Text forumText;
    public TextButton forumValueText;
    public Line forumUnderLine;

    public TextButton forumSecondValueText;
    public Line forumSecondUnderLine;

    public Text versionText;
    public Sprite facebookSprite;

    public Text lapiaoText;
    public Text lapiaoSecondText;
    public TextButton lapiaoTextButton;
    public Line lapiaoUnderLine;

    /**
     * Height of one row slot: the content height divided into seven equal slots.
     */
    public float elementHeight;
    /**
     * Upper bound tested against the summed handleTouch result at the end of onAreaTouched; it
     * starts at 6 and the English layout lowers it to 4.
     */
    private int elementNum = 6;
    /**
     * Time in milliseconds of the last accepted corner tap; the next corner in the sequence must
     * come within 1000 ms of it.
     */
    public long lastHitTime;
    /**
     * One flag per corner, in the order top-left, top-right, bottom-right, bottom-left; a flag is
     * set only if the one before it is already set.
     */
    public boolean[] isAccordingOrderHitScreen = new boolean[4];

    public AboutBoard(final float pX, final float pY, final float width, final float height) {
        super(pX, pY, width, height);

        // Margins and content area are fractions of the board size; with width 800 and height 480,
        // blankWidth is about 127.3, blankHeight is 124.2, contentHeight is 211.8, and each slot
        // elementH is about 30.3.
        float blankWidth = 0.15916F * width;
        float blankHeight = 0.25875F * height;
        float contentWidth = 0.650F * width;
        float contentHeight = 0.44125F * height;
        float elementH = contentHeight / 7;
        this.elementHeight = elementH;

        Font font = FontPool.mediumFont;
        Font smallFont = FontPool.smallFont;

        // The background sprite covers the whole board with the loading texture.
        background = new Sprite(pX, pY, width, height, ImagePool.getImagePool().loadingTextureRegion);
        // The info panel has a fixed base size in pixels, scaled by the camera ratios of the
        // device.
        float backgroundInfoWidth = 371 * DeviceInfo.widthCameraRatio;
        float backgroundInfoHeight = 497 * DeviceInfo.heightCameraRatio;

        // The panel is centred horizontally; because the vertical centring uses 1.3 times its
        // height, it sits 0.15 of its height above true centre.
        backgroundInfo = new Sprite((width - backgroundInfoWidth) / 2, (height - backgroundInfoHeight * 1.3f) / 2,
                backgroundInfoWidth, backgroundInfoHeight,
                ImagePool.getImagePool().aboutBackgroundTextureRegion);
        Resources res = TDGameEngine.activity.getResources();

        // Each row follows the same pattern: build the text at the origin, measure it, then place
        // it at y = pY + blankHeight + slot * elementH + (elementH - textHeight) / 2. A text 20
        // high in a 30.3 slot gets an offset of about 5.1. Twitter is slot 0.
        twitterText = new Text(0, 0, font, res.getString(R.string.about_twitter));
        float tempHeight = twitterText.getHeight();
        float tempWidth = twitterText.getWidth();
        twitterText.setPosition(pX + blankWidth, pY + blankHeight + (elementH - tempHeight) / 2);

        // The shown text depends on DeviceInfo.isEn; several of the value strings here begin with
        // a space, which separates them from the label.
        String valueString = DeviceInfo.isEn ? "twitter.example/towergame" : " microblog.example/towergame";
        // The value button starts where the label ends, so its x adds the label width held in
        // tempWidth; its click opens the matching URL with an ACTION_VIEW intent.
        twitterValueText = new TextButton(0, 0, font, valueString, false) {
            @Override
            public void onClick() {
                FlurryAgent.onEvent("clickTwitter", null);
                TDGameEngine.isNeedClearUIWhenPauseGame = false;
                Intent intent = new Intent();
                String url = DeviceInfo.isEn ? "http://twitter.example/towergame" : "http://microblog.example/towergame";
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                TDGameEngine.activity.startActivity(intent);
            }
        };
        // Highlight colour as RGB floats in 0..1; every link button below uses the same values.
        twitterValueText.setSelectedColor(1f, 0.84f, 0.19f);

        // tempHeight now holds the button height while tempWidth still holds the label width; the
        // position and the underline both rely on that mix.
        tempHeight = twitterValueText.getHeight();
        // The underline that follows runs along the button's bottom edge. It starts half a button
        // height past the button's left edge and ends at its right edge.
        twitterValueText.setPosition(pX + blankWidth + tempWidth, pY + blankHeight + (elementH - tempHeight) / 2);

        // twitter underline
        twitterUnderLine = new Line(pX + blankWidth + tempWidth + tempHeight / 2, pY + blankHeight + (elementH - tempHeight) / 2 + tempHeight,
                pX + blankWidth + tempWidth + twitterValueText.getWidth(), pY + blankHeight + (elementH - tempHeight) / 2 + tempHeight);

        // The blog row sits in slot 1 and repeats the twitter layout.
        blogText = new Text(0, 0, font, res.getString(R.string.about_blog));
        tempHeight = blogText.getHeight();
        tempWidth = blogText.getWidth();
        blogText.setPosition(pX + blankWidth, pY + blankHeight + elementH + (elementH - tempHeight) / 2);

        String blogUrl = DeviceInfo.isEn ? " towergame.blog.example" : " towergame.blogcn.example";

        blogValueText = new TextButton(0, 0, font, blogUrl, false) {
            @Override
            public void onClick() {
                FlurryAgent.onEvent("clickBlog", null);
                TDGameEngine.isNeedClearUIWhenPauseGame = false;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                String url = DeviceInfo.isEn ? "http://towergame.blog.example" : "http://towergame.blogcn.example";
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                TDGameEngine.activity.startActivity(intent);
            }
        };
        blogValueText.setSelectedColor(1f, 0.84f, 0.19f);

        tempHeight = blogValueText.getHeight();
        blogValueText.setPosition(pX + blankWidth + tempWidth, pY + blankHeight + elementH + (elementH - tempHeight) / 2);

        // The underline uses the same rule as the twitter row: it starts half a button height in
        // and sits at the button's bottom edge.
        blogUnderLine = new Line(pX + blankWidth + tempWidth + tempHeight / 2, pY + blankHeight + elementH + (elementH - tempHeight) / 2 + tempHeight,
                pX + blankWidth + tempWidth + blogValueText.getWidth(), pY + blankHeight + elementH + (elementH - tempHeight) / 2 + tempHeight);

        // The email row sits in slot 2.
        emailText = new Text(0, 0, font, res.getString(R.string.about_email));
        tempHeight = emailText.getHeight();
        tempWidth = emailText.getWidth();
        emailText.setPosition(pX + blankWidth, pY + blankHeight + elementH * 2 + (elementH - tempHeight) / 2);

        emailValueText = new TextButton(0, 0, font, " contact@mail.example", false) {
            @Override
            public void onClick() {
                FlurryAgent.onEvent("clickEmail", null);
                TDGameEngine.isNeedClearUIWhenPauseGame = false;
                // ACTION_SENDTO with a mailto URI asks Android for an app that can compose a
                // message to that address.
                final Uri uri = Uri.parse("mailto:contact@mail.example");
                final Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                TDGameEngine.activity.startActivity(intent);
            }
        };
        emailValueText.setSelectedColor(1f, 0.84f, 0.19f);

        tempHeight = emailValueText.getHeight();
        emailValueText.setPosition(pX + blankWidth + tempWidth, pY + blankHeight + elementH * 2 + (elementH - tempHeight) / 2);

        emailUnderLine = new Line(pX + blankWidth + tempWidth + tempHeight / 2, pY + blankHeight + elementH * 2 + (elementH - tempHeight) / 2 + tempHeight,
                pX + blankWidth + tempWidth + emailValueText.getWidth(),
                pY + blankHeight + elementH * 2 + (elementH - tempHeight) / 2 + tempHeight);

        // The English layout keeps the threshold at 4, puts a centred image in slot 4, and adds
        // two small-font lines and a link below the content area. The other layout fills slots 3
        // to 5 with the group and forum rows.
        if (DeviceInfo.isEn) {
            elementNum = 4;
            // The sprite acts only on ACTION_UP and returns true for every action. The board's
            // onAreaTouched calls it directly when a touch falls inside the sprite's bounds.
            facebookSprite = new Sprite(0, 0, ImagePool.getImagePool().facebookTextureRegion) {
                @Override
                public boolean onAreaTouched(TouchEvent touchEvent, float touchX, float touchY) {
                    switch (touchEvent.getAction()) {
                        case TouchEvent.ACTION_UP:
                            FlurryAgent.onEvent("clickFacebook", null);
                            TDGameEngine.isNeedClearUIWhenPauseGame = false;
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("http://social.example/pages/TowerGame/100000000000000");
                            intent.setData(content_url);

                            TDGameEngine.activity.startActivity(intent);
                            break;
                    }
                    return true;
                }
            };

            // Centred horizontally on the board and vertically within slot 4.
            facebookSprite.setPosition(pX + (width - facebookSprite.getWidth()) / 2,
                    pY + blankHeight + elementH * 4 + (elementH - facebookSprite.getHeight()) / 2);

            lapiaoText = new Text(0, 0, smallFont, res.getString(R.string.text_lapiao1));

            tempHeight = lapiaoText.getHeight();
            tempWidth = lapiaoText.getWidth();
            // These lines are placed below the content area in steps of their own text height.
            // With a height of 16, the first sits 48 below the content bottom with a 32 indent,
            // and the second sits 80 below with a 16 indent.
            lapiaoText.setPosition(pX + tempHeight * 2, pY + blankHeight + contentHeight + tempHeight * 3);

            lapiaoSecondText = new Text(0, 0, smallFont, res.getString(R.string.text_lapiao2));

            tempHeight = lapiaoSecondText.getHeight();
            tempWidth = lapiaoSecondText.getWidth();
            lapiaoSecondText.setPosition(pX + tempHeight, pY + blankHeight + contentHeight + 5 * tempHeight);

            // A space is put before the resource text, as with the other value strings.
            lapiaoTextButton = new TextButton(0, 0, font, " " + res.getString(R.string.text_lapiao_link), false) {
                @Override
                public void onClick() {
                    // Unlike the other links, this event carries a parameter map marking where the
                    // request came from.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("from", "about");
                    FlurryAgent.onEvent("askForRating", params);

                    TDGameEngine.isNeedClearUIWhenPauseGame = false;
                    // The URL is a fixed prefix followed by ApplicationEnvironment.packageName.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + ApplicationEnvironment.packageName));
                    TDGameEngine.activity.startActivity(intent);
                }
            };
            lapiaoTextButton.setSelectedColor(1f, 0.84f, 0.19f);

            // tempHeight still holds lapiaoSecondText's height here, so the button's 6.5 offset
            // counts small-font lines; with a height of 16 it sits 104 below the content bottom.
            tempWidth = lapiaoTextButton.getWidth();
            float buttonHeight = lapiaoTextButton.getHeight();
            lapiaoTextButton.setPosition(pX + (width - tempWidth) / 2, pY + blankHeight + contentHeight + tempHeight * 6.5F);

            // This underline starts at the button's left edge and runs half a small-font line past
            // its right edge, the reverse of the other rows.
            lapiaoUnderLine = new Line(pX + (width - tempWidth) / 2, pY + blankHeight + contentHeight + tempHeight * 6.5F + buttonHeight,
                    pX + (width - tempWidth) / 2 + tempWidth + tempHeight / 2, pY + blankHeight + contentHeight + tempHeight * 6.5F + buttonHeight);
        } else {
            // group
            groupText = new Text(0, 0, font, res.getString(R.string.about_qq_group));
            // The group row sits in slot 3.
            tempHeight = groupText.getHeight();
            tempWidth = groupText.getWidth();
            groupText.setPosition(pX + blankWidth, pY + blankHeight + elementH * 3 + (elementH - tempHeight) / 2);

            groupValueText = new TextButton(0, 0, font, " 100000000", false) {
                @Override
                public void onClick() {
                    TDGameEngine.isNeedClearUIWhenPauseGame = false;
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://group.example/#jointhegroup/gid/100000000");
                    intent.setData(content_url);

                    TDGameEngine.activity.startActivity(intent);
                }

                @Override
                public void setSelectedStatus(boolean isSelected) {
                    // The override only calls through to the superclass.
                    super.setSelectedStatus(isSelected);
                }
            };
            groupValueText.setSelectedColor(1f, 0.84f, 0.19f);

            tempHeight = groupValueText.getHeight();
            groupValueText.setPosition(pX + blankWidth + tempWidth, pY + blankHeight + elementH * 3 + (elementH - tempHeight) / 2);

            groupUnderLine = new Line(pX + blankWidth + tempWidth + tempHeight / 2, pY + blankHeight + elementH * 3 + (elementH - tempHeight) / 2 + tempHeight,
                    pX + blankWidth + tempWidth + groupValueText.getWidth(),
                    pY + blankHeight + elementH * 3 + (elementH - tempHeight) / 2 + tempHeight);

            // forum
            forumText = new Text(0, 0, font, "论坛: ");
            // The forum row sits in slot 4; its label is a fixed literal rather than a string
            // resource.
            tempHeight = forumText.getHeight();
            tempWidth = forumText.getWidth();
            forumText.setPosition(pX + blankWidth, pY + blankHeight + elementH * 4 + (elementH - tempHeight) / 2);

            // The forum link is split across two buttons in slots 4 and 5, and both open the same
            // URL.
            forumValueText = new TextButton(0, 0, font, " forum.example/gro", false) {
                @Override
                public void onClick() {
                    TDGameEngine.isNeedClearUIWhenPauseGame = false;
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://forum.example/group/100000");
                    intent.setData(content_url);
                    TDGameEngine.activity.startActivity(intent);
                }

                @Override
                public void setSelectedStatus(boolean isSelected) {
                    super.setSelectedStatus(isSelected);
                    // Selecting either forum button also sets the other's highlight, so the two
                    // halves light up together; forumSecondValueText is assigned just below,
                    // before any touch can reach this code.
                    forumSecondValueText.setSelectedColor(isSelected);
                }
            };
            forumValueText.setSelectedColor(1f, 0.84f, 0.19f);

            tempHeight = forumValueText.getHeight();
            forumValueText.setPosition(pX + blankWidth + tempWidth, pY + blankHeight + elementH * 4 + (elementH - tempHeight) / 2);

            forumUnderLine = new Line(pX + blankWidth + tempWidth + tempHeight / 2, pY + blankHeight + elementH * 4 + (elementH - tempHeight) / 2 + tempHeight,
                    pX + blankWidth + tempWidth + forumValueText.getWidth(),
                    pY + blankHeight + elementH * 4 + (elementH - tempHeight) / 2 + tempHeight);

            // second forum line, continuing the link text of the first
            forumSecondValueText = new TextButton(0, 0, font, " up/100000", false) {
                @Override
                public void onClick() {
                    TDGameEngine.isNeedClearUIWhenPauseGame = false;
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://forum.example/group/100000");
                    intent.setData(content_url);
                    TDGameEngine.activity.startActivity(intent);
                }

                @Override
                public void setSelectedStatus(boolean isSelected) {
                    super.setSelectedStatus(isSelected);
                    // This mirrors the first forum button, passing the selection state back to it.
                    forumValueText.setSelectedColor(isSelected);
                }
            };
            forumSecondValueText.setSelectedColor(1f, 0.84f, 0.19f);

            tempHeight = forumSecondValueText.getHeight();
            // tempWidth still holds the forum label width, so this second half lines up under the
            // first half's text in slot 5.
            forumSecondValueText.setPosition(pX + blankWidth + tempWidth, pY + blankHeight + elementH * 5 + (elementH - tempHeight) / 2);

            forumSecondUnderLine = new Line(pX + blankWidth + tempWidth + tempHeight / 2, pY + blankHeight + elementH * 5 + (elementH - tempHeight) / 2
                    + tempHeight,
                    pX + blankWidth + tempWidth + forumSecondValueText.getWidth(),
                    pY + blankHeight + elementH * 5 + (elementH - tempHeight) / 2 + tempHeight);
        }

        // The version text is placed from the board's own width and height without pX or pY, inset
        // by half its size from the bottom-right. With width 800 and a text 100 wide, x is 650.
        versionText = new Text(0, 0, font, ApplicationEnvironment.versionInfo);
        versionText.setPosition(width - versionText.getWidth() * 1.5f, height - versionText.getHeight() * 1.5f);
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {

    }

    @Override
    public boolean onAreaTouched(final TouchEvent touchEvent, final float touchX, final float touchY) {
        // The board's position is passed to every handleTouch call below.
        float selectX = getX();
        float selectY = getY();
        float selectWidth = getWidth();
        float selectHeight = getHeight();

        // tapping the corners clockwise from the top left, each within a second, grants super permission
        if (touchEvent.getAction() == TouchEvent.ACTION_UP && !ApplicationEnvironment.superPermission) {
            // Each corner zone is a box a quarter of the board wide and a quarter high. A tap in
            // the top-left always restarts the timer and sets flag 0, and it leaves the other
            // flags as they are.
            if (touchX > 0 && touchX < selectWidth / 4 && touchY > 0 && touchY < selectHeight / 4) {
                isAccordingOrderHitScreen[0] = true;
                lastHitTime = System.currentTimeMillis();
            }
            // The top-right counts only within 1000 ms of a top-left tap; a tap here out of order
            // or too late clears all four flags.
            if (touchX > 3 * selectWidth / 4 && touchX < selectWidth && touchY > 0 && touchY < selectHeight / 4) {
                if (System.currentTimeMillis() - lastHitTime <= 1000 && isAccordingOrderHitScreen[0]) {
                    isAccordingOrderHitScreen[1] = true;
                    lastHitTime = System.currentTimeMillis();
                } else {
                    Arrays.fill(isAccordingOrderHitScreen, false);
                }
            }
            // The bottom-right needs flag 1 and the same 1000 ms window.
            if (touchX > 3 * selectWidth / 4 && touchX < selectWidth && touchY > 3 * selectHeight / 4 && touchY < selectHeight) {
                if (System.currentTimeMillis() - lastHitTime <= 1000 && isAccordingOrderHitScreen[1]) {
                    isAccordingOrderHitScreen[2] = true;
                    lastHitTime = System.currentTimeMillis();
                } else {
                    Arrays.fill(isAccordingOrderHitScreen, false);
                }
            }
            // The last corner does not update lastHitTime. For example, taps at 0, 600, 1400 and
            // 2100 ms have gaps of 600, 800 and 700, so all four flags are set; a gap of 1200 at
            // any step clears them instead.
            if (touchX > 0 && touchX < selectWidth / 4 && touchY > 3 * selectHeight / 4 && touchY < selectHeight) {
                if (System.currentTimeMillis() - lastHitTime <= 1000 && isAccordingOrderHitScreen[2]) {
                    isAccordingOrderHitScreen[3] = true;
                } else {
                    Arrays.fill(isAccordingOrderHitScreen, false);
                }
            }
            // The loop walks the flags in order and stops at the first one that is false, so
            // superPermission is set only when all four are true. isCodeStatus never changes.
            boolean isCodeStatus = true;
            for (int i = 0; i < 4; i++) {
                if (isCodeStatus && isAccordingOrderHitScreen[i]) {
                    if (i == 3) {
                        ApplicationEnvironment.superPermission = true;
                    }
                } else {
                    break;
                }
            }
        }

        // Twitter is always checked. Blog and email run only while the sum is above 0, and the
        // remaining buttons run while it is 0 or more. So a 0 from twitter skips blog and email
        // but not the later buttons.
        int handleStatus = 0;
        handleStatus += twitterValueText.handleTouch(selectX, selectY, touchX, touchY, touchEvent);
        if (handleStatus > 0)
            handleStatus += blogValueText.handleTouch(selectX, selectY, touchX, touchY, touchEvent);
        if (handleStatus > 0)
            handleStatus += emailValueText.handleTouch(selectX, selectY, touchX, touchY, touchEvent);
        if (DeviceInfo.isEn) {
            if (handleStatus >= 0)
                handleStatus += lapiaoTextButton.handleTouch(selectX, selectY, touchX, touchY, touchEvent);
        } else {
            if (handleStatus >= 0)
                handleStatus += forumValueText.handleTouch(selectX, selectY, touchX, touchY, touchEvent);
            if (handleStatus >= 0)
                handleStatus += forumSecondValueText.handleTouch(selectX, selectY, touchX, touchY, touchEvent);
            if (handleStatus >= 0)
                handleStatus += groupValueText.handleTouch(selectX, selectY, touchX, touchY, touchEvent);
        }

        // facebookSprite is null outside the English layout, so the null check is what keeps that
        // layout from reaching it.
        if (facebookSprite != null && touchX > facebookSprite.getX() && touchX < facebookSprite.getX() + facebookSprite.getWidth()
                && touchY > facebookSprite.getY() && touchY < facebookSprite.getY() + facebookSprite.getHeight()) {
            facebookSprite.onAreaTouched(touchEvent, touchX, touchY);
        }

        // A negative sum, or one that reaches elementNum (4 for English, 6 otherwise), deselects
        // every button of the active layout.
        if ((handleStatus < 0 || handleStatus >= elementNum)) {
            twitterValueText.setSelectedStatus(false);
            blogValueText.setSelectedStatus(false);
            emailValueText.setSelectedStatus(false);
            if (DeviceInfo.isEn) {
                lapiaoTextButton.setSelectedStatus(false);
            } else {
                forumSecondValueText.setSelectedStatus(false);
                forumValueText.setSelectedStatus(false);
                groupValueText.setSelectedStatus(false);
            }
        }

        // Every touch is reported as handled, whether or not it hit anything.
        return true;
    }

    @Override
    protected void onManagedDraw(GL10 pGL, Camera pCamera) {
        // Elements are drawn in order, so the background and panel go first and end up under the
        // text, buttons and lines drawn after them.
        background.onDraw(pGL, pCamera);
        backgroundInfo.onDraw(pGL, pCamera);

        twitterText.onDraw(pGL, pCamera);
        blogText.onDraw(pGL, pCamera);
        emailText.onDraw(pGL, pCamera);

        twitterValueText.onDraw(pGL, pCamera);
        blogValueText.onDraw(pGL, pCamera);
        emailValueText.onDraw(pGL, pCamera);

        twitterUnderLine.onDraw(pGL, pCamera);
        blogUnderLine.onDraw(pGL, pCamera);
        emailUnderLine.onDraw(pGL, pCamera);

        versionText.onDraw(pGL, pCamera);

        // This must follow the same branch as the constructor, because the other branch's fields
        // are null.
        if (DeviceInfo.isEn) {
            lapiaoText.onDraw(pGL, pCamera);
            lapiaoSecondText.onDraw(pGL, pCamera);
            lapiaoTextButton.onDraw(pGL, pCamera);
            lapiaoUnderLine.onDraw(pGL, pCamera);
            facebookSprite.onDraw(pGL, pCamera);
        } else {
            groupText.onDraw(pGL, pCamera);
            groupValueText.onDraw(pGL, pCamera);
            groupUnderLine.onDraw(pGL, pCamera);
            forumText.onDraw(pGL, pCamera);
            forumValueText.onDraw(pGL, pCamera);
            forumUnderLine.onDraw(pGL, pCamera);
            // In this row the underline is drawn before its button, the reverse of the other rows.
            forumSecondUnderLine.onDraw(pGL, pCamera);
            forumSecondValueText.onDraw(pGL, pCamera);
        }
    }
}
