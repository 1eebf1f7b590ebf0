/*
 * An enemy actor that hovers in place, bobbing up and down, until GameState.overlaps reports a hit
 * for the box below it. It then dives in fixed-point steps toward the bottom centre of the screen
 * and flies back to where it started. setState switches between three states: hover (flag 0x1000),
 * dive (0x2000) and return (0x4000), and update advances whichever one is active each tick. load
 * must run before update, because it creates the sprite and picks the shared image set for the
 * current difficulty. saveState and loadState write and read the extra fields in the same order.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

final class AnimatedSprite extends BaseActor
{
    /**
     * Shared by every instance and reloaded in load only when GameConfig.difficulty differs from
     * variant.
     */
    private static Image[] images;

    private static final byte[][][] frameTable;

    /**
     * Difficulty that images was last loaded for; it starts at -1.
     */
    private static int variant;

    static
    {
        variant = -1;

        frameTable = new byte[][][] {
            {
                {23, 19, 11, 11, -11, -10, 11, 5, 11, 0}, { 23,  20, 13, 14, -11, -12, 6, 4, 11, 2}, {17, 20,  8, 13, 0, 0, 0, 0, 14,  8}
            },
            {
                {40, 20, 19, 10, -18,  -5, 19, 4, 13, 0}, { 17, 24, 13, 27,   0,   0, 0, 0, 13,  2}
            }
        };
    }

    /**
     * Returns 4 when bit 0x1 is set, 34 while diving or returning (0x6000), and 17 otherwise.
     */
    public final int getSize()
    {
        if ((flags & 0x1) != 0)
        {
            return 4;
        }
        return (flags & 0x6000) == 0 ? 17 : 34;
    }

    public final int getPriority()
    {
        return 3;
    }

    /**
     * Ping-pong frame order that load applies only to actors with flag 131072.
     */
    private static final int[] frameSequence = { 0, 1, 2, 1 };

    /**
     * Bob offset; it moves by direction each hover tick and stays within -3..3.
     */
    private byte phase;

    private byte delay;

    private byte direction;

    private short startY;

    private short startX;

    private short targetY;

    private short targetX;

    private short velocityY;

    private short velocityX;

    /**
     * Sub-pixel remainders in 1/1024 pixel, kept between ticks.
     */
    private short fracX;

    private short fracY;

    /**
     * Multiplier on velocity during dive and return; in a dive it counts down from 4 to 1.
     */
    private byte step;

    /**
     * Appends fields only when the base wrote exactly 14 bytes; otherwise it returns the base end
     * unchanged. The three bytes are always written, and 17 more follow while moving, for 34 bytes
     * in all.
     */
    public final int saveState(byte[] data, int pos)
    {
        int end = super.saveState(data, pos);

        if (end - pos != 14)
        {
            return end;
        }

        pos = end;

        data[pos++] = this.delay;
        data[pos++] = this.phase;
        data[pos++] = this.direction;

        if ((this.flags & 0x6000) != 0)
        {
            GameState.writeShort(this.velocityX, data, pos);
            pos += 2;

            GameState.writeShort(this.velocityY, data, pos);

            pos += 2;

            GameState.writeShort(this.fracX, data, pos);
            pos += 2;

            GameState.writeShort(this.fracY, data, pos);
            pos += 2;

            data[pos++] = this.step;

            GameState.writeShort(this.targetX, data, pos);
            pos += 2;

            GameState.writeShort(this.targetY, data, pos);
            pos += 2;

            GameState.writeShort(this.startX, data, pos);
            pos += 2;

            GameState.writeShort(this.startY, data, pos);
            pos += 2;
        }

        return pos;
    }

    /**
     * Must mirror saveState; the flags restored by super.loadState decide whether the 17-byte
     * motion block is read.
     */
    public final int loadState(byte[] data, int pos)
    {
        int end = super.loadState(data, pos);

        if (end - pos != 14)
        {
            return end;
        }

        pos = end;

        this.delay = data[pos++];
        this.phase = data[pos++];
        this.direction = data[pos++];

        if ((this.flags & 0x6000) != 0)
        {
            this.velocityX = GameState.readShort(data, pos);
            pos += 2;

            this.velocityY = GameState.readShort(data, pos);
            pos += 2;

            this.fracX = GameState.readShort(data, pos);
            pos += 2;

            this.fracY = GameState.readShort(data, pos);
            pos += 2;

            this.step = data[pos++];

            this.targetX = GameState.readShort(data, pos);
            pos += 2;

            this.targetY = GameState.readShort(data, pos);
            pos += 2;

            this.startX = GameState.readShort(data, pos);
            pos += 2;

            this.startY = GameState.readShort(data, pos);
            pos += 2;
        }

        return pos;
    }

    private void setState(int pState)
    {

        switch (pState)
        {
            case 0:
                // Clears the dive, return and mirror bits (0x6400) and sets hover; the 25-tick
                // delay holds off the next dive.
                this.flags &= -25601;
                this.flags |= 4096;
                this.delay = 25;

                if ((this.flags & 65536) != 0)
                {

                    setFrames(0, frameTable[0], images);
                }


                return;

            case 1:
                // Clears the hover and return bits (0x5000) and sets dive.
                this.flags &= -20481;
                this.flags |= 8192;

                int x = this.sprite.getX();
                int y = this.sprite.getY();
                int[] screen = GameState.screenBounds;

                // aim from the current position at the bottom centre of the screen
                GameState.aimAt(this.startX = (short) x, this.startY = (short) y,
                        this.targetX = (short) (screen[0] + (screen[2] - screen[0] >> 1)),
                        this.targetY = (short) screen[3], 1);

                // If the target lies within 21 px on the aim axis, it is pushed to 21 px along the
                // aim vector. For example, aimX=1024 and aimY=0 give a target of x+21, y.
                int iX, iY;
                iX = x - this.targetX;
                iY = y - this.targetY;

                if ((GameState.aimAxis == 0) ? Math.abs(iX) < 21 : Math.abs(iY) < 21)
                {

                    this.targetX = (short)(x + 21 * GameState.aimX / 1024);
                    this.targetY = (short)(y + 21 * GameState.aimY / 1024);
                }

                this.velocityX = (short)GameState.aimX;
                this.velocityY = (short)GameState.aimY;

                this.step = 4;

                this.fracY = (this.fracX = 0);

                // Only actors with flag 65536 turn to face the dive; bit 0x400 is set when aiming
                // left.
                if ((this.flags & 65536) != 0 &&
                        ((GameState.aimAxis == 0) || (Math.abs(GameState.aimX) >= (GameState.aimY >> 2))))
                {

                    if ((GameState.aimX < 0))
                    {

                        this.flags |= 1024;
                    }

                    else
                    {

                        this.flags &= -1025;
                    }
                    setFrames(1, frameTable[0], images);
                }

                this.delay = 2;
                return;

            case 2:
                // Return leg: the velocity is reversed and the target becomes the saved start
                // position, at step 2 with no count-down.
                this.flags &= -12289;
                this.flags |= 16384;
                this.velocityX = (short)(-this.velocityX);
                this.velocityY = (short) - this.velocityY;

                this.step = 2;
                this.fracY = (this.fracX = 0);

                this.targetY = (this.targetX = this.startX);

                this.targetY = this.startY;
        }
    }

    /**
     * Restores the idle frames from the table that matches the actor's variant flag.
     */
    public final void reset()
    {
        super.reset();
        if ((this.flags & 65536) != 0)
        {
            setFrames(2, frameTable[0], images);
        }
        else
        {
            setFrames(1, frameTable[1], images);
        }
    }

    /**
     * Reads the base data, then the x and y position as two shorts. Any exception, checked ones
     * included, is rethrown unchecked.
     */
    public final void load(DataInputStream pData, short[][] pPoints1, short[][] pPoints2)
    {
        try
        {
            super.load(pData, pPoints1, pPoints2);
            this.timer = 50;
            this.direction = 1;
            this.bounds[3] -= 103;

            if (variant != GameConfig.difficulty)
            {

                images = null;
                // Table 1 is used for difficulty 2, table 0 for every other difficulty.
                images = loadImages(null, frameTable[((variant = GameConfig.difficulty) == 2) ? 1 : 0]);
            }

            this.flags |= ((GameConfig.difficulty == 2) ? 131072 : 65536);

            this.sprite = new FrameSprite(images[0]);
            this.sprite.setPosition(pData.readShort(), pData.readShort());
            this.sprite.setVisible(true);

            setState(0);

            if ((this.flags & 131072) != 0)
            {

                setFrames(0, frameTable[1], images);
                this.sprite.sprite.setFrameSequence(frameSequence);
            }
        }

        catch (Throwable thr)
        {
            throw rethrowUnchecked(thr);
        }
    }

    /**
     * Picks the frame table by the 65536 flag, so it stays consistent with load and reset.
     */
    protected final void setAnimation(int animation)
    {
        setFrames(animation, frameTable[((this.flags & 65536) != 0) ? 0 : 1], images);
    }

    public final void update()
    {
        if ((this.flags & 4096) != 0)
        {
            // Always passes 1 here, because this branch runs only while the hover bit is set.
            setMotion(((this.flags & 4096) != 0) ? 1 : 4);

            int y = this.sprite.getY() + this.direction;

            // Starting from phase 0 with direction 1, the phase goes 1, 2, 3, flips, and then runs
            // down to -3, so the sprite bobs over 6 px.
            if (((this.phase = (byte)(this.phase + this.direction)) == 3) || (this.phase == -3))
            {

                this.direction = ((byte) - this.direction);
            }

            int x = this.sprite.getX();
            this.sprite.setPosition(x, y);
            moveTo(x, y);

            // Test box 68 px wide, centred on x, reaching from the sprite's bottom to bounds[3].
            x -= 34;

            if (this.delay == 0)
            {
                if (GameState.overlaps(x, this.sprite.sprite.getY() + this.sprite.sprite.getHeight(), x + 68, this.bounds[3]))
                {

                    setState(1);
                }

            } else
            {
                this.delay = ((byte)(this.delay - 1));
            }

        }
        else
        {
            // velocities are fixed-point with 1024 units per pixel; the remainder is carried over
            int x = this.sprite.getX() + (this.fracX = (short)(this.fracX + this.velocityX * this.step)) / 1024;

            // Example: fracX=900, velocityX=100, step=4 gives 1300, which is x+1 with 276 carried.
            // Negative sums truncate toward zero and keep their sign under %.
            this.fracX %= 1024;
            int y = this.sprite.getY() + (this.fracY = (short)(this.fracY + this.velocityY * this.step)) / 1024;

            this.fracY %= 1024;

            if ((this.flags & 8192) != 0)
            {

                // While diving, each step value is held for 2 ticks and then drops, going 4, 3, 2,
                // 1, and back to 4, so the speed pulses.
                if (this.delay != 0)
                {
                    this.delay = ((byte)(this.delay - 1));

                } else if ((this.step = (byte)(this.step - 1)) == 0)
                {

                    this.step = 4;
                    this.delay = 2;
                }

            }

            // Arrival means the target has been reached or passed on both axes in the direction of
            // travel. An axis with zero velocity always counts as arrived.
            if ((((this.velocityX >= 0) && (x >= this.targetX)) ||
                    ((this.velocityX <= 0) && (x <= this.targetX))) &&
                    (((this.velocityY >= 0) && (y >= this.targetY)) ||
                    ((this.velocityY <= 0) && (y <= this.targetY))))
            {

                x = this.targetX;
                y = this.targetY;
                // Snapping to the target first stops overshoot; a finished dive starts the return,
                // and a finished return resumes hover.
                setState(((this.flags & 8192) != 0) ? 2 : 0);
            }

            this.sprite.setPosition(x, y);
            moveTo(x, y);
        }

        // The post-decrement means the frame advances on every third tick: 2, 1, 0, then it is
        // reset to 2.
        if (this.frameTimer-- == 0)
        {

            this.frameTimer = 2;
            this.sprite.sprite.nextFrame();
        }
    }

    /**
     * Casting to the type parameter T lets a checked Throwable escape without being declared. The
     * RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
