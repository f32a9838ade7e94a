/*
 * Decodes one command from an int array and forwards it to the stream audio engine (codes 100–199)
 * or to the sound-effect player (codes 200–299). Both engines are static fields set by
 * bindEngines, which GameHost.init calls, so dispatchCommand must not run before that. Each
 * command is an opcode followed by its operands. The method returns the index just past what it
 * consumed, so a caller can step through a command stream, or 0 when the opcode is outside both
 * ranges.
 */
package net.talveren.android.pf.greeapp57201a;

final class CommandDispatcher
{
    protected static SoundManager audioEngine;
    protected static SoundPlayer seManager;

    static void bindEngines(SoundManager sm, SoundPlayer sp)
    {
        audioEngine = sm;
        seManager = sp;
    }
    
    /**
     * ctr is the opcode's index. For data={104,3,…} and ctr=0, it calls stopChannel(3) and returns
     * 2. Codes inside a range that have no case consume only the opcode: 100, 113–199, 200–203 and
     * 211–299.
     */
    public static int dispatchCommand(int[] data, int ctr)
    {
        if (data[ctr] >= 100 && data[ctr] < 200) {
            switch (data[ctr++]) {
            case 106:
                int a1 = data[ctr++];
                int a2 = data[ctr++];
                int a3 = data[ctr++];
                // The second operand is a volume in thousandths: 750 becomes 0.75f, used for both
                // sides. setChannelVolume(a3, 0) runs before the fade is started with mode 1.
                float vol = a2 / 1000.0f;
                audioEngine.setChannelVolume(a3, 0);
                audioEngine.setChannelFade(a1, a3, vol, vol, 1);
                break;
            case 110:
                audioEngine.pauseAll();
                break;

            case 111:
                // Unlike 110, this opcode also reads two operands, so it spans three ints.
                audioEngine.resumeAll();
                // also consumes and applies a channel volume pair
                a1 = data[ctr++];
                a2 = data[ctr++];
                audioEngine.setChannelVolume(a1, a2);
                break;
                
            case 109:
                audioEngine.stopAll();
                break;
                
            case 108:
                audioEngine.resumeChannel(data[ctr++]);
                break;

            case 107:
                audioEngine.pauseChannel(data[ctr++]);
                break;
    
            case 105:
                a1 = data[ctr++];
                a2 = data[ctr++];
                // Fades to 0.0 on both sides with mode 2, where 106 uses mode 1.
                audioEngine.setChannelFade(a1, a2, 0.0f, 0.0f, 2);
                break;
    
            case 104:
                a1 = data[ctr++];
                audioEngine.stopChannel(a1);
                break;
    
            case 103:
                a1 = data[ctr++];
                a2 = data[ctr++];
                a3 = data[ctr++];
                // Only a fourth operand of exactly 1 means loop; this opcode spans five ints.
                boolean loop = (data[ctr++] == 1 ? true : false);
                audioEngine.playChannel(a1, a2, a3, loop);
                break;
    
            case 112:
                a1 = data[ctr++];
                a2 = data[ctr++];
                audioEngine.setChannelVolume(a1, a2);
                break;

            case 102:
                a1 = data[ctr++];
                a2 = data[ctr++];
                audioEngine.setTrackChannel(a1, a2);
                break;
    
            case 101:
                a1 = data[ctr++];
                audioEngine.setTrackCount(a1);
                break;
            }
        }
        else
        if (data[ctr] >= 200 && data[ctr] < 300) {
            switch (data[ctr++]) {
            case 210:
                seManager.channelPool.resumeAll();
                break;

            case 209:
                seManager.channelPool.pauseAll();
                break;

            case 208:
                seManager.channelPool.fadeOutAll();
                break;

            case 207:
                int a1 = data[ctr++];
                seManager.channelPool.resume(a1);
                break;

            case 206:
                a1 = data[ctr++];
                seManager.channelPool.pause(a1);
                break;

            case 205:
                a1 = data[ctr++];
                seManager.channelPool.fadeOut(a1);
                break;

            case 204:
                a1 = data[ctr++];
                int seId = data[ctr++];
                // These operands are widened from int to float without scaling, unlike the /1000
                // in case 106.
                float left = data[ctr++];
                float right = data[ctr++];
                int loop = data[ctr++];
                // A negative slot index (unknown effect id) or a slot already at maxPlayCount
                // skips playback. The operands are still consumed, so the returned index stays
                // aligned with the stream.
                int index = SoundCache.findSlot(seId);
                if (index >= 0) {
                    SoundSlot entry = SoundCache.slots[index];
                    if (entry.playingCount < entry.maxPlayCount) {
                        seManager.channelPool.play(index, a1, seId, left, right, loop);
                    } else {
                        String STR = "SE:" + seId + ", exceeds max play count:" + entry.maxPlayCount;
                        RuntimeState.trace();
                    }
                }
                break;

            }
        }
        else {
            // A valid command returns at least ctr+1, so 0 never collides with a real index.
            return 0;
        }

        return ctr;
    }
    
}
